/*
 * Hosts a recommended song list as a single tab page under a header. onCreate rebuilds the list
 * description and an online extra from the arguments. The pager gets one
 * LibrarySongListRcmFragment built from that description, and initView fills the header. The
 * header text and picture depend on the list name, and the tab indicator is hidden.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import cn.zenrevik.base.utils.UriUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class LibrarySongListRcmTabFragment extends LibraryBaseTabFragment {
   private OnlineExtra mExtra;
   private SongListInfoRcm mItemList;
   private String mPsrc;
   private TextView mDescription;

   public LibrarySongListRcmTabFragment() {
   }

   public static LibrarySongListRcmTabFragment newInstance(String psrc, SongListInfoRcm songListInfoRcm) {
      LibrarySongListRcmTabFragment fragment = new LibrarySongListRcmTabFragment();
      Bundle bundle = new Bundle();
      bundle.putString("psrc", psrc);
      bundle.putLong("id", songListInfoRcm.getId());
      bundle.putString("title", songListInfoRcm.getName());
      bundle.putString("desc", songListInfoRcm.getDescription());
      bundle.putString("type", songListInfoRcm.getType());
      fragment.setArguments(bundle);
      return fragment;
   }

   /**
    * Keeps the description view so initView can fill it.
    */
   protected View onCreateHeadView(LayoutInflater inflater, ViewGroup container) throws Exception {
      View headView = inflater.inflate(R.layout.album_tab_head, container, false);
      this.mDescription = (TextView)headView.findViewById(R.id.description_tv);
      return headView;
   }

   protected boolean hasNoHeadShadow() {
      return true;
   }

   protected void parseChildJsonData(JSONObject json) {
   }

   protected OnlineExtra getOnlineExtra() {
      return this.mExtra;
   }

   public void onBackStack() {
      FragmentNavigator.getInstance().navigateBack();
   }

   /**
    * When arguments are missing, mExtra and mItemList stay null, and initView and the pager both
    * read mItemList.
    */
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      if (this.getArguments() != null) {
         String title = args.getString("title");
         String description = args.getString("desc");
         long id = args.getLong("id");
         this.mPsrc = args.getString("psrc");
         this.mExtra = OnlineExtra.createOnlineExtra(id, "", this.getOnlineType());
         this.mExtra.setTitle(title);
         this.mExtra.setPsrc(this.mPsrc);
         this.mItemList = new SongListInfoRcm();
         // The id is stored on the rebuilt item as a string.
         this.mItemList.setId(String.valueOf(id));
         this.mItemList.setType(args.getString("type"));
         this.mItemList.setName(title);
         this.mItemList.setDescription(description);
      }

   }

   /**
    * Returns a single page with an empty title; LibrarySongListRcmFragment.newInstance reads the
    * id, name and type from mItemList.
    */
   protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
      LinkedHashMap<CharSequence, Fragment> mPagerFragments = new LinkedHashMap();
      Fragment fragment = LibrarySongListRcmFragment.newInstance(this.mPsrc, this.mItemList);
      mPagerFragments.put("", fragment);
      return mPagerFragments;
   }

   protected View initView(View view) {
      String description = this.mItemList.getDescription();
      String descriptions = "";
      int resId;
      // A match on one fixed name picks one suffix sentence and one background, and any other name
      // picks the others; the suffix always follows the given description.
      if (this.mItemList.getName().equals("私人口味")) {
         descriptions = description + "，根据你的播放记录生成，越听越准";
         resId = R.drawable.personal_recm_big_bg;
      } else {
         descriptions = description + "，根据你的口味，推荐你没听过的歌";
         resId = R.drawable.find_good_song_big_bg;
      }

      this.mHeadPic.setImageURI(UriUtils.getResourceUri(resId));
      this.mTitleBar.setMainTitle(this.mItemList.getName());
      if (!TextUtils.isEmpty(descriptions)) {
         this.mDescription.setText(descriptions);
         // 0 is View.VISIBLE, so the view is shown only once its text is set.
         this.mDescription.setVisibility(0);
      }

      // 8 is View.GONE, which hides the indicator for the single page.
      this.mIndicator.setVisibility(8);
      return view;
   }
}
