/*
 * Shows a recommended song list from which the user can drop songs, with the gaps refilled.
 * Content creation parses the fetched data, keeps the first 30 items on screen and holds the rest
 * as replacements. The no-interest observer removes a dropped item and adds the next replacement,
 * or fetches 10 more when none are left. Each request url carries the ids of the shown tracks,
 * built by getLastId, and a recommendation type chosen in onCreate from the arguments. Both
 * observers live from onCreate to onDestroy.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.online.parser.OnlineParser;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.modulemgr.ModuleManager;
import core.app.framework.observers.NoInterestObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.List;

public class LibrarySongListRcmFragment extends ListViewFragment implements IDragCallBack {
   private static final String REQUEST_NUM = "40";
   private static final String CACHE_NUM = "10";
   public static final String TYPE = "type";
   /**
    * Set in onCreate; it stays null when the fragment has no arguments.
    */
   private String rcmType;
   /**
    * Items shown on screen, taken from the first parsed section and edited when songs are dropped.
    */
   private List<BaseQukuItem> mMusics;
   /**
    * Replacement items, used head first to refill after a drop.
    */
   private List<BaseQukuItem> mCacheMusics;

   public LibrarySongListRcmFragment() {
   }

   /**
    * Stores only id, psrc, title, the inner flag and the type; onCreate uses the type to choose
    * the recommendation kind.
    */
   public static LibrarySongListRcmFragment newInstance(String psrc, SongListInfoRcm songListInfoRcm) {
      LibrarySongListRcmFragment fragment = new LibrarySongListRcmFragment();
      Bundle bundle = new Bundle();
      bundle.putLong("id", songListInfoRcm.getId());
      bundle.putString("psrc", psrc);
      bundle.putString("title", songListInfoRcm.getName());
      bundle.putBoolean("innerFragment", true);
      bundle.putString("type", songListInfoRcm.getType());
      fragment.setArguments(bundle);
      return fragment;
   }

   protected OnlineType getOnlineType() {
      return OnlineType.SONG_LIST_INFO_RCM;
   }

   /**
    * Asks for 40 items and passes the comma-joined ids of the shown tracks, which are empty before
    * the first load.
    */
   protected String getUrl() {
      return UrlManager.getRcmCmdUrl(this.rcmType, "40", this.getLastId());
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.getArguments() != null) {
         Bundle args = this.getArguments();
         // Type songlist_rcm1 selects rcm_personal; every other value, including a missing one,
         // selects rcm_discover.
         if ("songlist_rcm1".equals(args.getString("type"))) {
            this.rcmType = "rcm_personal";
         } else {
            this.rcmType = "rcm_discover";
         }
      }

      ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_NOINTEREST, this.interestObserver);
      ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
   }

   /**
    * Returns the content view, or null when parsing throws.
    */
   protected View onCreateContentView(LayoutInflater inflater, String url) {
      View contentView = inflater.inflate(R.layout.online_content_fragment_v3, this.getContentContainer(), false);
      ListView listView = null;
      if (this.mOnlineListView == null) {
         listView = (ListView)contentView.findViewById(R.id.online_content_listview_v3);
         this.mOnlineListView = new OnlineListView(this.getActivity(), this.getOnlineExtra(), listView);
      }

      try {
         this.mOnlineListView.parserRootInfo(url);
         // An empty result shows the empty state and leaves both lists unset.
         if (this.mOnlineListView.getOnlineRootInfo().isEmpty()) {
            this.showOnlineView(OnlineFragmentState.EMPTY);
         } else {
            this.mMusics = this.mOnlineListView.getOnlineRootInfo().getFirstSection().getItems();
            this.mCacheMusics = new ArrayList();
            // show the first 30 songs, keep the rest as replacements
            if (this.mMusics != null && this.mMusics.size() > 30) {
               for(int i = 30; i < this.mMusics.size(); ++i) {
                  this.mCacheMusics.add(this.mMusics.get(i));
               }

               // Removes the copied items by equality; for example, 45 items leave 30 shown and 15
               // cached.
               this.mMusics.removeAll(this.mCacheMusics);
            }

            this.display(inflater, this.mOnlineListView);
         }
      } catch (Exception e) {
         contentView = null;
         AppLogger.logException(e);
         this.dealExceptionOnCreateContentView();
      }

      return contentView;
   }

   protected int getFrom() {
      return 124;
   }

   public boolean isFirstItem() {
      return this.mOnlineListView != null && this.mOnlineListView.getListView() != null ? KwFirstItemUtils.isFirstItem(this.mOnlineListView.getListView()) : true;
   }

   /**
    * Removes the dropped item, then refills from the head of the cache. When the cache is empty it
    * starts an asynchronous fetch that refills later. Either way the list is reset and redrawn at
    * once, so it may show one item fewer until the fetch returns.
    */
   private NoInterestObserver interestObserver = new NoInterestObserver() {
      public void onNoInterestClick(BaseQukuItem currentItem) {
         if (LibrarySongListRcmFragment.this.mMusics == null) {
            return;
         }
         LibrarySongListRcmFragment.this.mMusics.remove(currentItem);
         if (LibrarySongListRcmFragment.this.mCacheMusics != null && LibrarySongListRcmFragment.this.mCacheMusics.size() > 0) {
            LibrarySongListRcmFragment.this.mMusics.add(LibrarySongListRcmFragment.this.mCacheMusics.get(0));
            LibrarySongListRcmFragment.this.mCacheMusics.remove(0);
         } else {
            LibrarySongListRcmFragment.this.getCacheMusics();
         }

         LibrarySongListRcmFragment.this.mOnlineListView.resetRootInfo(LibrarySongListRcmFragment.this.mOnlineListView.getOnlineRootInfo());
         LibrarySongListRcmFragment.this.mOnlineListView.notifyDataSetChanged();
      }
   };

   // loads more recommendations when the cached replacements are used up
   private void getCacheMusics() {
      // Requests 10 more items. The ids sent are taken after the drop, so the dropped track is not
      // among them. On success the first item is shown and the rest become the new cache; any
      // other state leaves the list one item short.
      OnlineTask.run(new OnlineTask.OnlineThread(UrlManager.getRcmCmdUrl(this.rcmType, "10", this.getLastId()), this.getOnlineExtra(), new OnlineViewListener() {
         public void onViewRefresh(OnlineFragmentState state, String jsonString) {
            if (state == OnlineFragmentState.SUCCESS) {
               OnlineRootInfo rootInfo = OnlineParser.parseSongListRcm(LibrarySongListRcmFragment.this.getActivity(), jsonString);
               LibrarySongListRcmFragment.this.mCacheMusics = rootInfo.getFirstSection().getItems();
               if (LibrarySongListRcmFragment.this.mCacheMusics != null && LibrarySongListRcmFragment.this.mCacheMusics.size() > 0) {
                  LibrarySongListRcmFragment.this.mMusics.add(LibrarySongListRcmFragment.this.mCacheMusics.get(0));
                  LibrarySongListRcmFragment.this.mCacheMusics.remove(0);
                  LibrarySongListRcmFragment.this.mOnlineListView.resetRootInfo(LibrarySongListRcmFragment.this.mOnlineListView.getOnlineRootInfo());
                  LibrarySongListRcmFragment.this.mOnlineListView.notifyDataSetChanged();
               }
            }

         }
      }));
   }

   /**
    * Joins the rid of each MusicInfo item with commas and drops the trailing comma; for example,
    * rids 11 and 22 give "11,22". Other item kinds are skipped, and an empty or null list gives an
    * empty string.
    */
   private String getLastId() {
      StringBuilder sb = new StringBuilder();
      if (this.mMusics != null && this.mMusics.size() > 0) {
         for(BaseQukuItem baseQukuItem : this.mMusics) {
            if (baseQukuItem instanceof MusicInfo) {
               MusicInfo item = (MusicInfo)baseQukuItem;
               sb.append(item.getRid());
               sb.append(",");
            }
         }

         if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
         }
      }

      return sb.toString();
   }

   /**
    * Redraws on pause and continue; play and real-play redraw only while a track is now playing.
    */
   private PlayControlObserver playControlObserver = new PlayControlObserver() {
      public void IPlayControlObserver_Pause() {
         if (LibrarySongListRcmFragment.this.mOnlineListView != null) {
            LibrarySongListRcmFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_Continue() {
         if (LibrarySongListRcmFragment.this.mOnlineListView != null) {
            LibrarySongListRcmFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_RealPlay() {
         if (ModuleManager.getPlayControl().getNowPlayingMusic() != null && LibrarySongListRcmFragment.this.mOnlineListView != null) {
            LibrarySongListRcmFragment.this.mOnlineListView.notifyDataSetChanged();
         }

      }

      public void IPlayControlObserver_Play() {
         if (ModuleManager.getPlayControl().getNowPlayingMusic() != null && LibrarySongListRcmFragment.this.mOnlineListView != null) {
            LibrarySongListRcmFragment.this.mOnlineListView.notifyDataSetChanged();
         }

      }
   };

   /**
    * Detaches the two observers attached in onCreate.
    */
   public void onDestroy() {
      super.onDestroy();
      ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_NOINTEREST, this.interestObserver);
      ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
   }
}
