/*
 * Shows one song list as an online list page. newInstance packs the list's data into arguments,
 * and onCreate copies them into the shared extra and registers a VIP observer and a play-control
 * observer. onCreateContentView parses the fetched data into an OnlineListView, reports the track
 * count and the first track, then shows either the empty state or the sections. Play-state and
 * collect-state events redraw the list until onDestroy detaches the observers. The parsed sections
 * feed the download-all action, and addLad can attach a recommendation section before or after the
 * list view exists.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRecadSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.SongListNumListener;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import core.app.framework.observers.adapters.VipNewObserver;
import core.app.stat.log.FeeLogger;

import java.util.ArrayList;
import java.util.List;

public class LibrarySongListFragment extends ListViewFragment implements IDragCallBack {
   /**
    * Set by the parent tab fragment; when present it receives the first track after each
    * successful parse.
    */
   private LibraryBaseTabFragment.OnGetChildFragmentDataListener mOnGetChildFragmentDataListener;
   /**
    * Held only in this field and not in the arguments, so it is null when the fragment is built
    * without newInstance; every use checks for null.
    */
   private SongListInfo mSongListInfo;
   /**
    * Recommendation section given to the list view, set at creation or later by addLad.
    */
   private OnlineRecadSection mRecadSection;
   /**
    * Sections of the last successful parse; null until then, and read by onClickDownLoadAll.
    */
   private List<BaseOnlineSection> mSections;
   /**
    * Tracks collected by the latest download-all click.
    */
   private List<Music> mMusics;

   public LibrarySongListFragment() {
   }

   /**
    * Copies the song list's fields into the argument Bundle read by onCreate and the base class;
    * the from key is added only for special-source lists, and the name is stored under both title
    * and DHJNAME.
    */
   public static LibrarySongListFragment newInstance(String psrc, SongListInfo songListInfo) {
      LibrarySongListFragment fragment = new LibrarySongListFragment();
      Bundle bundle = new Bundle();
      if (songListInfo.isSpecialFrom()) {
         bundle.putInt("from", 126);
      }

      bundle.putString("psrc", psrc);
      bundle.putLong("id", songListInfo.getId());
      bundle.putString("title", songListInfo.getName());
      bundle.putString("digest", songListInfo.getDigest());
      bundle.putString("desc", songListInfo.getDesc());
      bundle.putBoolean("innerFragment", true);
      bundle.putString("imageUrl", songListInfo.getImageUrl());
      bundle.putLong("ispush", songListInfo.getPushId());
      bundle.putString("DHJTYPE", songListInfo.getBigSetType());
      bundle.putString("DHJNAME", songListInfo.getName());
      bundle.putString("KEY", songListInfo.getKeyWord());
      bundle.putInt("autoFunction", songListInfo.getAutoFunction());
      fragment.setArguments(bundle);
      // These two objects are set directly on the instance, not through the Bundle.
      fragment.mSongListInfo = songListInfo;
      fragment.mRecadSection = songListInfo.getRecadSection();
      return fragment;
   }

   protected OnlineType getOnlineType() {
      return OnlineType.LIBRARY_SUBLIST;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      if (args != null) {
         // Moves the values newInstance stored into the shared online extra; missing keys give
         // null strings and zero numbers.
         this.mExtra.setmDHJType(args.getString("DHJTYPE"));
         this.mExtra.setmDHJName(args.getString("DHJNAME"));
         this.mExtra.setSearchKey(args.getString("KEY"));
         this.mExtra.setFromPushId(args.getLong("ispush"));
         this.mExtra.setAutoFunction(args.getInt("autoFunction"));
      }

      // Both observers are detached in onDestroy, which ties their lifetime to the fragment's.
      ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_VIPNEW, this.mVipNewAbserver);
      ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
   }

   /**
    * Builds the page from the data fetched for url and returns the view, or null after any
    * failure.
    */
   protected View onCreateContentView(LayoutInflater inflater, String url) {
      View contentView = inflater.inflate(R.layout.online_content_fragment_v3, this.getContentContainer(), false);
      ListView listView = null;
      // The list view is built once and reused on later calls; the failure path clears it, so the
      // next call builds a new one.
      if (this.mOnlineListView == null) {
         listView = (ListView)contentView.findViewById(R.id.online_content_listview_v3);
         OnlineExtra extra = this.getOnlineExtra();
         if (this.mSongListInfo != null) {
            extra.setIsThirdParty(this.mSongListInfo.getIsThirdParty());
         }
         this.mOnlineListView = new OnlineListView(this.getActivity(), extra, listView);
      }

      // Applies a section supplied by newInstance or by an earlier addLad call.
      if (this.mRecadSection != null) {
         this.mOnlineListView.setmBottomAdType(2);
         this.mOnlineListView.setmRecadSection(this.mRecadSection);
      }

      try {
         this.mOnlineListView.parserRootInfo(url);
         OnlineRootInfo rootInfo = this.mOnlineListView.getOnlineRootInfo();
         // Kept final so the callback below can read it.
         final BaseOnlineSection lastSection = rootInfo.getLastSection();
         // Passes the last section's total to the listeners registered for the song-list count.
         ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLISTNUM, new ObserverCenter.ObserverCallback<SongListNumListener>() {
            public void call() {
               this.ob.getNumSuccess(lastSection.getTotal());
            }
         });
         int lastSectionSize = lastSection.getItemCount();
         // Only the first item of the last section is offered, and only when it is a MusicInfo; an
         // empty section skips the callback.
         if (this.mOnGetChildFragmentDataListener != null && lastSectionSize > 0) {
            BaseQukuItem item = lastSection.getItems().get(0);
            if (item instanceof MusicInfo) {
               this.mOnGetChildFragmentDataListener.onGetFirstMusic((MusicInfo)item);
            }
         }

         if (this.mOnlineListView.getOnlineRootInfo().isEmpty()) {
            this.showOnlineView(OnlineFragmentState.EMPTY);
         } else {
            this.mSections = rootInfo.getSections();
            // Banner data is copied onto the first section only when both the banner title and the
            // banner url are non-empty; the banner url also serves as the image url.
            if (this.mSongListInfo != null && !TextUtils.isEmpty(this.mSongListInfo.getBannerTitle()) && !TextUtils.isEmpty(this.mSongListInfo.getBannerUrl())) {
               this.mSections.get(0).setBannerType(this.mSongListInfo.getBannerType());
               this.mSections.get(0).setBannerTitle(this.mSongListInfo.getBannerTitle());
               this.mSections.get(0).setBannerId(this.mSongListInfo.getBannerId());
               this.mSections.get(0).setBannerUrl(this.mSongListInfo.getBannerUrl());
               this.mSections.get(0).setBannerImageUrl(this.mSongListInfo.getBannerUrl());
            }

            this.display(inflater, this.mOnlineListView);
         }
      } catch (Exception e) {
         this.mOnlineListView = null;
         AppLogger.logException(e);
         this.dealExceptionOnCreateContentView();
         CacheManager.getInstance().delete("QUKU_CACHE", this.getUrl());
         contentView = null;
      }

      return contentView;
   }

   protected int getFrom() {
      return 124;
   }

   /**
    * Reports true while no list view exists, so a drag is treated as starting at the top.
    */
   public boolean isFirstItem() {
      return this.mOnlineListView != null && this.mOnlineListView.getListView() != null ? KwFirstItemUtils.isFirstItem(this.mOnlineListView.getListView()) : true;
   }

   public void setOnGetChildFragmentDataListener(LibraryBaseTabFragment.OnGetChildFragmentDataListener onGetChildFragmentDataListener) {
      this.mOnGetChildFragmentDataListener = onGetChildFragmentDataListener;
   }

   /**
    * Redraws only when the given name matches this page's title ignoring case, the fragment is
    * still attached and the list view exists.
    */
   private VipNewObserver mVipNewAbserver = new VipNewObserver() {
      public void onRefreshCollectState(String name) {
         if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(LibrarySongListFragment.this.mTitle)) {
            if (LibrarySongListFragment.this.isDetached()) {
               return;
            }

            if (LibrarySongListFragment.this.mOnlineListView == null) {
               return;
            }

            LibrarySongListFragment.this.mOnlineListView.notifyDataSetChanged();
         }

      }
   };
   /**
    * Each of these play events redraws the rows so they reflect the new play state; nothing
    * happens before the list view exists.
    */
   private PlayControlObserver playControlObserver = new PlayControlObserver() {
      public void IPlayControlObserver_ChangeCurList() {
         if (LibrarySongListFragment.this.mOnlineListView != null) {
            LibrarySongListFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_Pause() {
         if (LibrarySongListFragment.this.mOnlineListView != null) {
            LibrarySongListFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_Continue() {
         if (LibrarySongListFragment.this.mOnlineListView != null) {
            LibrarySongListFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_RealPlay() {
         if (LibrarySongListFragment.this.mOnlineListView != null) {
            LibrarySongListFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_Play() {
         if (LibrarySongListFragment.this.mOnlineListView != null) {
            LibrarySongListFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }
   };

   /**
    * Detaches the two observers attached in onCreate so they no longer reach a destroyed fragment.
    */
   public void onDestroy() {
      super.onDestroy();
      ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_VIPNEW, this.mVipNewAbserver);
      ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
   }

   /**
    * Does nothing for an empty list. Otherwise it tags each track with this page's psrc and hands
    * a temporary list named after the title to the batch screen, with batchDownload choosing the
    * mode.
    */
   private void jumpToBatchFragment(List<Music> musics, boolean batchDownload) {
      if (musics.size() != 0) {
         for(Music music : musics) {
            music.psrc = mPsrc;
         }
         MusicListMem mem = new MusicListMem(ListType.LIST_TEMP);
         mem.setName(this.mTitle);
         mem.setShowName(this.mTitle);
         mem.addAll(musics);
         JumperUtils.JumpToBatch(mem, batchDownload);
      }
   }

   /**
    * Collects only the MusicInfo tracks of the first section; for example, 5 songs and 1 other
    * item give 5 tracks. The fee log is written even when no tracks are found, while the jump then
    * does nothing.
    */
   public void onClickDownLoadAll() {
      if (this.mSections != null && !this.mSections.isEmpty()) {
         this.mMusics = new ArrayList();
         List<BaseQukuItem> sections = this.mSections.get(0).getItems();
         for(BaseQukuItem item : sections) {
            if (item instanceof MusicInfo) {
               MusicInfo baseQukuItem = (MusicInfo)item;
               this.mMusics.add(baseQukuItem.getMusic());
            }
         }

         this.jumpToBatchFragment(this.mMusics, true);
         FeeLogger.logFeeDetail("BATCH_DOWNLOADALL_SHEET", "BATCH_DOWNLOAD", this.mPsrc, this.mMusics);
      }
   }

   /**
    * Stores the list's recommendation section. If the list view exists, the section is applied and
    * the list is redrawn now; otherwise onCreateContentView applies it later. A null section
    * changes nothing on screen but clears the stored one.
    */
   public void addLad(SongListInfo songListInfo) {
      this.mRecadSection = songListInfo.getRecadSection();
      if (this.mRecadSection != null && this.mOnlineListView != null) {
         this.mOnlineListView.setmBottomAdType(2);
         this.mOnlineListView.setmRecadSection(this.mRecadSection);
         this.mOnlineListView.notifyDataSetChanged();
      }

   }
}
