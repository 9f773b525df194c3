/*
 * Shows an artist's MV list built from the JSON passed to onCreateContentView. newInstance packs a
 * BaseQukuItemList and the caller's inner and empty flags into the arguments. onCreate sets the
 * mExtra key to mv and copies the DHJTYPE, DHJNAME and KEY arguments into it. onCreateContentView
 * parses the JSON into an OnlineListView and shows either the list or the EMPTY state.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;

public class LibraryArtistMVFragment extends ListViewFragment implements IDragCallBack {
   /**
    * No from value is written here, and getFrom returns a fixed number. Of these keys, only
    * DHJTYPE, DHJNAME and KEY are read back in this class.
    */
   public static LibraryArtistMVFragment newInstance(String psrc, boolean isInner, BaseQukuItemList baseQukuItemList, boolean isEmpty) {
      LibraryArtistMVFragment fragment = new LibraryArtistMVFragment();
      Bundle data = new Bundle();
      data.putString("psrc", psrc);
      data.putBoolean("empty", isEmpty);
      data.putLong("id", baseQukuItemList.getId());
      data.putString("title", baseQukuItemList.getName());
      data.putString("digest", baseQukuItemList.getDigest());
      data.putBoolean("innerFragment", isInner);
      data.putString("DHJTYPE", baseQukuItemList.getBigSetType());
      data.putString("DHJNAME", baseQukuItemList.getName());
      data.putString("KEY", baseQukuItemList.getKeyWord());
      fragment.setArguments(data);
      return fragment;
   }

   protected int getFrom() {
      return 127;
   }

   protected OnlineType getOnlineType() {
      return OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
   }

   /**
    * True until a list view with a ListView exists. After that the ListView's position decides.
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
      this.mExtra.setKey("mv");
      Bundle bundle = this.getArguments();
      if(bundle != null) {
         this.mExtra.setmDHJType(bundle.getString("DHJTYPE"));
         this.mExtra.setmDHJName(bundle.getString("DHJNAME"));
         this.mExtra.setSearchKey(bundle.getString("KEY"));
      }

   }

   protected View onCreateContentView(LayoutInflater inflater, String jsonData) {
      View v = inflater.inflate(R.layout.online_content_fragment_v3, this.getContentContainer(), false);
      // Created on the first call only and reused afterwards.
      if(this.mOnlineListView == null) {
         ListView listView = (ListView)v.findViewById(R.id.online_content_listview_v3);
         this.mOnlineListView = new OnlineListView(this.getActivity(), this.getOnlineExtra(), listView);
      }

      try {
         this.mOnlineListView.parserRootInfo(jsonData);
         // A parsed root with no content shows the EMPTY state instead of a blank list.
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
}
