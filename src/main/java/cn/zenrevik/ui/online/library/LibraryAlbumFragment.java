/*
 * Shows one album's track list. newInstance packs an AlbumInfo into the fragment arguments.
 * onCreate copies the search-related values into mExtra and registers a pay observer and a
 * play-control observer. onCreateContentView parses the fetched JSON into an OnlineListView,
 * reports the last section's total to SONGLISTNUM observers, and then shows either the list or the
 * empty state. getMusicList pulls the playable Music objects out of the last section, and
 * onDestroy detaches both observers attached in onCreate.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMusicBatchItem;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.KwPayObserver;
import app.core.mod.observer.SongListNumListener;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LibraryAlbumFragment extends ListViewFragment implements IDragCallBack {
   /**
    * Bundle key for the buy-album flag. Its text matches the literal key written in newInstance
    * and read back in onCreate.
    */
   private static final String ISFROMBUYALBUM = "ISFROMBUYALBUM";
   /**
    * Read from the arguments in onCreate and passed to the OnlineListView when that view is built,
    * so it must be set before onCreateContentView first runs.
    */
   private boolean isFromBuyAlbum;
   /**
    * Registered under OBSERVER_KWPAY from onCreate until onDestroy.
    */
   private KwPayObserver mIKwPayObserver = new KwPayObserverAdapter() {
      public void IKwPay_BuyAlbums_Success(List<AlbumInfo> list, String source) {
      }
   };
   /**
    * Each play-control event redraws the list so its rows reflect the new playback state. The null
    * check covers events that arrive before the list exists or after a failed parse has cleared
    * it.
    */
   private PlayControlObserver playControlObserver = new PlayControlObserver() {
      public void IPlayControlObserver_ChangeCurList() {
         if(LibraryAlbumFragment.this.mOnlineListView != null) {
            LibraryAlbumFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_Continue() {
         if(LibraryAlbumFragment.this.mOnlineListView != null) {
            LibraryAlbumFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_Pause() {
         if(LibraryAlbumFragment.this.mOnlineListView != null) {
            LibraryAlbumFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_Play() {
         if(LibraryAlbumFragment.this.mOnlineListView != null) {
            LibraryAlbumFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }

      public void IPlayControlObserver_RealPlay() {
         if(LibraryAlbumFragment.this.mOnlineListView != null) {
            LibraryAlbumFragment.this.mOnlineListView.notifyDataSetChanged();
         }
      }
   };

   /**
    * Of these keys, only DHJTYPE, DHJNAME, KEY, autoFunction and ISFROMBUYALBUM are read back in
    * this class, in onCreate. The album name is stored twice, under title and under DHJNAME.
    */
   public static LibraryAlbumFragment newInstance(String psrc, AlbumInfo info, boolean isFromBuyAlbum) {
      LibraryAlbumFragment fragment = new LibraryAlbumFragment();
      Bundle data = new Bundle();
      data.putString("psrc", psrc);
      data.putLong("id", info.getId());
      data.putString("title", info.getName());
      data.putString("desc", info.getPublish());
      data.putString("digest", info.getDigest());
      data.putInt("pay_flag", info.payFlag);
      data.putString("imageUrl", info.getImageUrl());
      data.putBoolean("innerFragment", true);
      data.putString("DHJTYPE", info.getBigSetType());
      data.putString("DHJNAME", info.getName());
      data.putString("KEY", info.getKeyWord());
      data.putBoolean("ISFROMBUYALBUM", isFromBuyAlbum);
      // The album's play count travels under the autoFunction key and is later handed to
      // mExtra.setAutoFunction.
      data.putInt("autoFunction", info.getPlayCount());
      fragment.setArguments(data);
      return fragment;
   }

   /**
    * Returns null while no list view exists. Otherwise it returns a new list, which stays empty
    * unless the last parsed section is OnlineMusic. Items are read through an OnlineMusicBatchItem
    * wrapper, and entries that are not MusicInfo are skipped, so the items [song A, other, song B]
    * yield [A, B] in that order.
    */
   public List<Music> getMusicList() {
      if(this.mOnlineListView == null) {
         return null;
      } else {
         List<Music> mList = new ArrayList<>();
         BaseOnlineSection base = this.mOnlineListView.getOnlineRootInfo().getLastSection();
         if(base instanceof OnlineMusic) {
            OnlineMusic onlineMusic = (OnlineMusic)base;
            OnlineMusicBatchItem batchItem = new OnlineMusicBatchItem(onlineMusic);
            List<BaseQukuItem> list = batchItem.getSection().getItems();
            Iterator<BaseQukuItem> iterator = list.iterator();

            while(iterator.hasNext()) {
               BaseQukuItem item = iterator.next();
               if(item instanceof MusicInfo) {
                  MusicInfo info = (MusicInfo)item;
                  mList.add(info.getMusic());
               }
            }
         }

         return mList;
      }
   }

   protected int getFrom() {
      return 121;
   }

   protected OnlineType getOnlineType() {
      return OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
   }

   /**
    * Reports true while no list view exists, so the fragment counts as scrolled to the top.
    * Otherwise the ListView's position decides.
    */
   public boolean isFirstItem() {
      if(this.mOnlineListView != null && this.mOnlineListView.getListView() != null) {
         ListView view = this.mOnlineListView.getListView();
         return KwFirstItemUtils.isFirstItem(view);
      } else {
         return true;
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.mExtra.setKey("album");
      Bundle bundle = this.getArguments();
      if(bundle != null) {
         this.mExtra.setmDHJType(bundle.getString("DHJTYPE"));
         this.mExtra.setmDHJName(bundle.getString("DHJNAME"));
         this.mExtra.setSearchKey(bundle.getString("KEY"));
         this.mExtra.setAutoFunction(bundle.getInt("autoFunction"));
         this.isFromBuyAlbum = bundle.getBoolean("ISFROMBUYALBUM");
      }

      // These attachments are paired with the detaches in onDestroy, so the centre stops calling
      // into this fragment once it is destroyed.
      ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_KWPAY, this.mIKwPayObserver);
      ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
   }

   protected View onCreateContentView(LayoutInflater inflater, String jsonData) {
      View v = inflater.inflate(R.layout.online_content_fragment_v3, this.getContentContainer(), false);
      // The OnlineListView is built only once and reused on later calls, so the buy-album flag is
      // applied only at construction.
      if(this.mOnlineListView == null) {
         ListView listView = (ListView)v.findViewById(R.id.online_content_listview_v3);
         this.mOnlineListView = new OnlineListView(this.getActivity(), this.getOnlineExtra(), listView);
         this.mOnlineListView.setFromVipBuyAlbum(this.isFromBuyAlbum);
      }

      try {
         this.mOnlineListView.parserRootInfo(jsonData);
         // Captured as final for the callback below, which reports this section's total to
         // SONGLISTNUM observers.
         final BaseOnlineSection lastSection = this.mOnlineListView.getOnlineRootInfo().getLastSection();
         ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLISTNUM, new ObserverCenter.ObserverCallback<SongListNumListener>() {
            public void call() {
               this.ob.getNumSuccess(lastSection.getTotal());
            }
         });
         if(this.mOnlineListView.getOnlineRootInfo().isEmpty()) {
            this.showOnlineView(OnlineFragmentState.EMPTY);
         } else {
            this.display(inflater, this.mOnlineListView);
         }
      } catch (Exception e) {
         this.mOnlineListView = null;
         AppLogger.logException(e);
         this.dealExceptionOnCreateContentView();
         CacheManager.getInstance().delete("QUKU_CACHE", this.getUrl());
         v = null;
      }

      return v;
   }

   public void onDestroy() {
      super.onDestroy();
      ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_KWPAY, this.mIKwPayObserver);
      ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
   }
}
