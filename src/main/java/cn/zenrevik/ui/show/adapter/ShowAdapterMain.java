/*
 * Builds the rows of a live-show host list and routes taps into a show room or other pages.
 * getCount and getItemViewType lay out the rows: section headers sit at positions 0 and 4, and
 * every other row is a square row that shows a pair of singers from request.getSingerItems(). A
 * tap on a singer goes through jumpToShowWithAlert, which checks the network, the app version and
 * mobile data, and then calls jumpToShow to pause playback and open the room. setRequest must be
 * called before rows appear, because getCount returns 0 while request is null. The fields arr,
 * singerLeft, singerRight and detail are overwritten by every square-row bind. The file also holds
 * item-click listeners for an MV list, a show-category grid and a four-entry user menu.
 */
package cn.zenrevik.ui.show.adapter;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.playcontrol.HeadsetControlReceiver;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.show.lib.ShowCatRequest;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ixrovik.R;
import app.upgrade.UpgradeManagerImpl;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.online.library.LibraryMvplFragment;
import cn.zenrevik.ui.quku.NoScrollGridView;
import cn.zenrevik.ui.show.ShowClassifyFragment;
import cn.zenrevik.ui.show.ShowLibFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.config.ConfigStore;
import app.log.LogUploader;
import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.utils.AppInfo2;

public class ShowAdapterMain extends BaseAdapter {
	/**
	 * getItemViewType returns only TYPE_SECTION or TYPE_SQUARE, while getViewTypeCount reports
	 * TYPE_MAX. The list therefore keeps separate recycle pools, so a convertView passed to
	 * getView always matches the holder type of its row.
	 */
	public static final int TYPE_SECTION = 0;
	public static final int TYPE_SQUARE = 1;
	public static final int TYPE_SINGLE = 2;
	public static final int TYPE_MAX = 3;
	
	/**
	 * The data source for getCount and getView, and for mvDelegate's MV items. It stays null until
	 * setRequest is called.
	 */
	ShowCatRequest request;
	/**
	 * Shared by both clickable parts of each section header. The view tag is the header position
	 * that getView set, so only the POSITION_ONLINE header opens the classify page, and a tap on
	 * the POSITION_POP header does nothing.
	 */
	View.OnClickListener downListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Unboxing fails if the tag is not an Integer, so this listener may only be attached
			// to views whose tag getView has set.
			int type = (Integer)v.getTag();
			if(type == 0) {
				LogUploader.sendClickLog("CLICK_ALL_CLASSIFY", "");
				ShowClassifyFragment test = new ShowClassifyFragment(ShowCatRequest.CatType.SHOW);
				FragmentControl.getInstance().showSubFrag(test, test.getClass().getName());
			}
		}
	};
	
	AdapterView.OnItemClickListener mvDelegate = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Guards against a missing request and against a tapped position beyond the current MV
			// list.
			if(request==null || position>=request.getItems(ShowCatRequest.CatType.MV).size()){
				return;
			}
			ShowItem item = request.getItems(ShowCatRequest.CatType.MV).get(position);
			MvPlInfo plIf = new MvPlInfo();
			plIf.setId(String.valueOf(item.id));
			plIf.setName(item.name);
			// Position 5 opens a fixed library list page built from the hard-coded item list
			// below. Every other position opens the MV playlist page for the tapped item, with
			// digest "14".
			if(position==5){
				plIf.setDigest("6");
				BaseQukuItemList itemList = new BaseQukuItemList();
				itemList.setIsNew("0");
				itemList.setDigest("6");
				itemList.setExtend("");
				itemList.setListDescript("16个列表");
				itemList.setName("全部");
				itemList.setId("17184");
				itemList.setQukuItemType("list");
				Fragment fragment= LibraryListFragment.newInstance("视频", false,
						itemList);
				if (fragment != null) {
					FragmentControl.getInstance().showSubFrag(fragment,
							fragment.toString());
				}
			}else{
				plIf.setDigest("14");
				LibraryMvplFragment fragment= LibraryMvplFragment.newInstance("视频", false, plIf);
				FragmentControl.getInstance().showSubFrag(fragment, fragment.getClass().getName());
			}
			// The position is appended to the upload, so position 2 logs "DETAIL:clickmv2".
			LogUploader.upload("SHOW", "DETAIL:clickmv"+position);
		}
	};
	
	/**
	 * Holds the singer list fetched during the most recent square-row bind.
	 */
	private ArrayList<Singer> arr;
	/**
	 * singerLeft and singerRight only carry values between the lines of a single square-row bind.
	 * Click handling reads its singer from each view's tag instead.
	 */
	private Singer singerLeft;
	private Singer singerRight;
	/**
	 * getView tags each square half with its Singer, so the tapped half supplies the singer. The
	 * detail field passed along holds the label of the square row bound most recently, which may
	 * not be the row that was tapped.
	 */
	View.OnClickListener singerDelegate = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == null) return;
			Singer singer = (Singer)v.getTag();
			if(singer != null){
				jumpToShowWithAlert(singer, detail);
			}
		}
		
	};
	
	/**
	 * Expects each grid cell's tag to be a ShowGridViewAdapter.ViewHolder, and returns quietly
	 * when the cell has no holder or no item. Unlike the other jumps in this file, it opens
	 * ShowLibFragment with showMainFrag.
	 */
	AdapterView.OnItemClickListener showDelegate = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(view == null)
				return;
			ShowGridViewAdapter.ViewHolder holder = (ShowGridViewAdapter.ViewHolder)view.getTag();
			if(holder==null || holder.item == null)
				return;
			ShowLibFragment showLib = new ShowLibFragment();
			showLib.setType(holder.item);
			FragmentControl.getInstance().showMainFrag(showLib, ShowLibFragment.class.getName());
			LogUploader.upload("SHOW", "DETAIL:clickshowlib"+position);
		}
		
	};
	
	/**
	 * The grid position picks the entry: 0 is the store, 1 is payment, 2 is the focus list and 3
	 * is the personal page. Any other position is only logged.
	 */
	AdapterView.OnItemClickListener userDelegate = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This log is sent before the network check, so it is uploaded even when the entry
			// then bails out.
			LogUploader.upload("SHOW", "DETAIL:clickshowmenu"+position);
			switch(position){
			case 0: {
				JumperUtils.jumpToShowStore();
				LogUploader.sendClickLog("CLICK_MALL", "");
				break;
			}
			case 1: {
                // Entries 1 to 3 need a network. Without one they show a toast and return before
                // notifyDataSetChanged and the click log.
                if(!NetworkStateUtil.isAvailable()){
                    ToastUtils.show("没有联网，暂时不能使用哦") ;
                    return ;
                }
                // A user who is not logged in gets the login prompt instead of the target page.
                // The click log below is still sent in that case.
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN){
                    showLoginDialog();
                } else {
                    JumperUtils.jumpToPayFragment();
                }
	            notifyDataSetChanged();
	            LogUploader.sendClickLog("CLICK_RECHANGE", "");
			    break;
			}
			case 2: {
                if(!NetworkStateUtil.isAvailable()){
                    ToastUtils.show("没有联网，暂时不能使用哦") ;
                    return ;
                }
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN){
                    showLoginDialog();
                } else {
                	JumperUtils.jumpToOnlineResultFragment_XC_Main(10);
                }
	            notifyDataSetChanged();
	            LogUploader.sendClickLog("CLICK_MY_FOCUS", "");
			    break;
			}
			case 3: {
                if(!NetworkStateUtil.isAvailable()){
                    ToastUtils.show("没有联网，暂时不能使用哦") ;
                    return ;
                }
                // The uid is read before the login check, but it is only used on the logged-in
                // branch.
                int uid = UserManager.getUserInfoMgr().getCurrentUserId();
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN){
                    showLoginDialog();
                } else {
                    JumperUtils.jumpToMyInfoFragment(0, 3, String.valueOf(uid));
                }
	            notifyDataSetChanged();
	            LogUploader.sendClickLog("CLICK_PERSONAL_CENTER", "");
			    break;
			}
			default: ;
			}
		}
		
	};
	
	
	
	/**
	 * Two cells share the row with three DensityUtils.dip2px(12) gaps, so each cell gets half of what is left;
	 * e.g. DisplayUtils.screenWidth = 1080 and DensityUtils.dip2px(12) = 36 give (1080 - 108) / 2 = 486. Fields initialize in
	 * declaration order, so width must stay above height and mConfig.
	 */
	private int width = (DisplayUtils.screenWidth - DensityUtils.dip2px(12) * 3) / 2;
	/**
	 * Tiles are requested square, so with width 486 the loader gets 486 x 486. The on-screen image
	 * is shorter, as set in getView.
	 */
	private int height = width;
	/**
	 * One options object is reused for every tile load. The same drawable serves as both the
	 * placeholder and the failure image.
	 */
	private ImageOptions2 mConfig = new ImageOptions2.ImageOptionsBuilder().setWidth(width).setHeight(height)
	.setPlaceholderImage(R.drawable.show_lib_default).setFailureImage(R.drawable.show_lib_default).build();
	
	public void setRequest(ShowCatRequest request) {
		this.request = request;
	}
	
	private static final int POSITION_ONLINE=0;
	private static final int POSITION_POP=4;
	/**
	 * Returns one row per singer pair plus the headers. With fewer than 7 singers there is only
	 * header 0, so 6 singers give 6/2 + 1 = 4 rows. From 7 singers on, header 4 is added, so 10
	 * singers give 10/2 + 2 = 7 rows. With an odd count the last singer gets no tile; 9 singers
	 * give 6 rows and singer 8 is left out.
	 */
	@Override
	public int getCount() {
		if(request == null)
			return 0;
		int count = request.getSingerItems() == null ? 0 : request.getSingerItems().size();
		if(count < 7) {
			return count/2 + 1;
		}else{
			return count/2 + 2;
		}
	}
	/**
	 * Always returns null. Row data is read straight from request inside getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Headers depend only on position. This matches getCount, which produces a row at position 4
	 * only once there are at least 7 singers.
	 */
	@Override
	public int getItemViewType(int position) {
		
		if(position == POSITION_ONLINE||position == POSITION_POP){
			return TYPE_SECTION;
		}
		
		return TYPE_SQUARE;
		
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX;
	}

	/**
	 * Set by each square-row bind and passed with singer taps as the entry label for the room log.
	 */
	private String detail;
	/**
	 * Each row type inflates its layout once and stores a holder in the view's tag. Recycled views
	 * reuse that holder, so every visible property that differs between rows must be set again on
	 * every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch(type) {
		case TYPE_SECTION:{
			SectionHolder holder = null;
			if(convertView == null) {
				convertView = View.inflate(MainActivity.getInstance(), R.layout.show_list_section, null);
				holder = new SectionHolder();
				holder.sepView = convertView.findViewById(R.id.sepview);
				holder.marginView = convertView.findViewById(R.id.margin_view);
				holder.rlSectionAll = (RelativeLayout)convertView.findViewById(R.id.rl_section_all);
				holder.tvSectionLable = (TextView)convertView.findViewById(R.id.list_section_lable);
				holder.llSectionDown = (LinearLayout)convertView.findViewById(R.id.ll_section_download);
				holder.tvSectionMore=(TextView)convertView.findViewById(R.id.tv_section_more);
				holder.ivSectionArrow=(ImageView)convertView.findViewById(R.id.iv_section_arrow);
				convertView.setTag(holder);
			} else {
				holder = (SectionHolder)convertView.getTag();
			}
			//在线演艺
			if(position == POSITION_ONLINE) {
				// The first header hides the top margin and shows the larger label plus the "more"
				// text and arrow. The header at POSITION_POP below reverses these settings,
				// because the two headers can share a recycled view.
				holder.marginView .setVisibility(View.GONE);
				holder.sepView.setVisibility(View.GONE);
				holder.rlSectionAll.setTag(POSITION_ONLINE);//设置属性，好做区分，这里就指它的位置即可（position==POSITION_ONLINE）
				holder.tvSectionLable.setText("在线演艺");
				holder.tvSectionLable.setTextSize(18);//设置文字大小
				holder.tvSectionMore.setVisibility(View.VISIBLE);
				holder.tvSectionMore.setText("全部分类");
				holder.ivSectionArrow.setVisibility(View.VISIBLE);
				holder.llSectionDown.setTag(POSITION_ONLINE);
			}
			//热门主播
			else if (position == POSITION_POP) {
				holder.marginView .setVisibility(View.VISIBLE);
				holder.sepView.setVisibility(View.GONE);
				holder.rlSectionAll.setTag(POSITION_POP);
				holder.tvSectionLable.setText("热门主播");
				holder.tvSectionLable.setTextSize(15);
				holder.tvSectionMore.setVisibility(View.GONE);
				holder.ivSectionArrow.setVisibility(View.GONE);
				holder.llSectionDown.setTag(POSITION_POP);
			}
			// Listeners are set on every bind, but the tags set above are what decide the action
			// in downListener.
			holder.llSectionDown.setOnClickListener(downListener);
			holder.rlSectionAll.setOnClickListener(downListener);
			break;
		}
		case TYPE_SQUARE:{
			SquareHolder holder = null;
			if(convertView == null) {
				convertView = View.inflate(MainActivity.getInstance(), R.layout.show_list_item_square, null);
				holder = new SquareHolder();
				holder.rootRlLeft=(RelativeLayout)convertView.findViewById(R.id.show_grid_list_item_root_left);
				holder.rootRlRight=(RelativeLayout)convertView.findViewById(R.id.show_grid_list_item_root_right);
				holder.imgViewLeft = (SimpleDraweeView)convertView.findViewById(R.id.rec_grid_pic_left);
				holder.extendViewLeft = (ImageView)convertView.findViewById(R.id.rec_grid_extend_left);//动图
				holder.nameLeft = (TextView)convertView.findViewById(R.id.rec_grid_name_left);
				holder.countLeft = (TextView)convertView.findViewById(R.id.rec_grid_count_left);
				holder.countLayoutLeft = (RelativeLayout)convertView.findViewById(R.id.rec_grid_count_root_left);
				holder.tagLeft = (ImageView)convertView.findViewById(R.id.rec_grid_extend_left);
				holder.songLeft = (TextView)convertView.findViewById(R.id.rec_grid_song_left);
				// Picture height is three quarters of the width, so a width of 486 gives
				// (int)(364.5) = 364.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int)(width*0.75));
				holder.imgViewLeft.setLayoutParams(lp);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width, DensityUtils.dip2px(25));
				// The count strip is DensityUtils.dip2px(25) tall and sits on the bottom edge of the picture.
				lp2.addRule(RelativeLayout.ALIGN_BOTTOM, holder.imgViewLeft.getId());//两个layout底部对齐
				holder.countLayoutLeft.setLayoutParams(lp2);
				
				holder.imgViewRight = (SimpleDraweeView)convertView.findViewById(R.id.rec_grid_pic_right);
				holder.extendViewRight = (ImageView)convertView.findViewById(R.id.rec_grid_extend_right);
				holder.nameRight = (TextView)convertView.findViewById(R.id.rec_grid_name_right);
				holder.countRight = (TextView)convertView.findViewById(R.id.rec_grid_count_right);
				holder.countLayoutRight = (RelativeLayout)convertView.findViewById(R.id.rec_grid_count_root_right);
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(width, DensityUtils.dip2px(25));
				lp3.addRule(RelativeLayout.ALIGN_BOTTOM, holder.imgViewRight.getId());
				holder.countLayoutRight.setLayoutParams(lp3);
				
				holder.tagRight = (ImageView)convertView.findViewById(R.id.rec_grid_extend_right);
				holder.songRight = (TextView)convertView.findViewById(R.id.rec_grid_song_right);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, (int)(width*0.75));
				holder.imgViewRight.setLayoutParams(lp1);
				// The root needs AbsListView.LayoutParams because it is a list row. Height is
				// WRAP_CONTENT so the row fits the picture and text.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                    ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView.setTag(holder);
			} else {
				holder = (SquareHolder)convertView.getTag();
			}
			// request is not null here, because getCount returns 0 rows without it.
			arr =request.getSingerItems();
			if(arr==null || arr.size() == 0){
				break;
			}
			// Rows 1 to 3 come before header 4, so row p shows singers 2(p-1) and 2(p-1)+1; row 3
			// shows singers 4 and 5. Rows after the header subtract one more to skip it, so i =
			// 2(p-2) and row 5 shows singers 6 and 7.
			if(position < 4){
				singerLeft = arr.get(2*(position-1));
				singerRight = arr.get(2*(position-1)+1);
			}else{
				int i = 2*(position-(4-2));
				singerLeft = arr.get(i);
				singerRight = arr.get(i+1);
			}
			String urlLeft=singerLeft.getArtPic();
			String urlRight=singerRight.getArtPic();
			
			// The picture falls back from art picture to logo to pic, and then to an empty string.
			// Only the art picture is rewritten, so "a.jpg" becomes "axxl.jpg", while logo and pic
			// URLs are used unchanged.
			if(TextUtils.isEmpty(urlLeft)){
				urlLeft=singerLeft.getLogo();
				if(TextUtils.isEmpty(urlLeft)){
					urlLeft=singerLeft.getPic();
					if(TextUtils.isEmpty(urlLeft)){
						urlLeft="";
					}
				}
			}else{
				urlLeft=urlLeft.replace(".jpg", "xxl.jpg");
			}
			
			if(TextUtils.isEmpty(urlRight)){
				urlRight=singerRight.getLogo();
				if(TextUtils.isEmpty(urlRight)){
					urlRight=singerRight.getPic();
					if(TextUtils.isEmpty(urlRight)){
						urlRight="";
					}
				}
			}else{
				urlRight=urlRight.replace(".jpg", "xxl.jpg");
			}
			
			// Both halves load with mConfig, so every tile is decoded at the square size computed
			// for width.
			ImageLoader.getInstance().load(holder.imgViewLeft, urlLeft, mConfig);
			ImageLoader.getInstance().load(holder.imgViewRight, urlRight, mConfig);
			holder.countLeft.setText(singerLeft.getOnlineCnt());
			holder.countRight.setText(singerRight.getOnlineCnt());
			//显示当前歌曲
			if(TextUtils.isEmpty(singerLeft.getCurSong()))
			{
				// Both branches set VISIBLE, so a recycled row always shows a song line. An empty
				// current song is replaced by a fixed chatting message.
				holder.songLeft.setVisibility(View.VISIBLE);
				holder.songLeft.setText("我正在聊天呢...");
			}else
			{
				holder.songLeft.setVisibility(View.VISIBLE);
				holder.songLeft.setText(singerLeft.getCurSong());
			}
			if(TextUtils.isEmpty(singerRight.getCurSong()))
			{
				holder.songRight.setVisibility(View.VISIBLE);
				holder.songRight.setText("我正在聊天呢...");
			}else
			{
				holder.songRight.setVisibility(View.VISIBLE);
				holder.songRight.setText(singerRight.getCurSong());
			}
			if(singerLeft.isLive())//直播中，显示动图
			{
				// The animated badge shows only for a live singer. INVISIBLE keeps its space, so
				// the layout does not shift between rows.
				holder.extendViewLeft.setVisibility(View.VISIBLE);
			}else//反之
			{
				holder.extendViewLeft.setVisibility(View.INVISIBLE);
			}
			if(singerRight.isLive())
			{
				holder.extendViewRight.setVisibility(View.VISIBLE);
			}else
			{
				holder.extendViewRight.setVisibility(View.INVISIBLE);
			}
			holder.nameLeft.setText(singerLeft.getName());
			holder.singerLeft = singerLeft;
			holder.nameRight.setText(singerRight.getName());
			holder.singerRight = singerRight;
			// Each Singer is stored as the tag of its half, which is where singerDelegate reads it
			// back.
			holder.rootRlLeft.setOnClickListener(singerDelegate);
			holder.rootRlLeft.setTag(holder.singerLeft);
			holder.rootRlRight.setOnClickListener(singerDelegate);
			holder.rootRlRight.setTag(holder.singerRight);
			
			// Rows above header 4 are labelled POPULAR_ANCHOR and rows below it HOT_ANCHOR. Header
			// rows never reach this branch, so detail keeps its last value.
			if(position > 0 && position < 4)
			{
				detail = "POPULAR_ANCHOR";
			}else if(position > 4)
			{
				detail = "HOT_ANCHOR";
			}
			break;
		}
		case TYPE_SINGLE:{
			convertView = View.inflate(MainActivity.getInstance(), R.layout.show_list_item_grid, null);
			NoScrollGridView gridView = (NoScrollGridView)convertView.findViewById(R.id.show_gridview);
			LinearLayout root = (LinearLayout)convertView.findViewById(R.id.show_list_item_grid_root);
			View sep = convertView.findViewById(R.id.sepview);
			View sep6 = convertView.findViewById(R.id.sepview6);
			View sepBottom = convertView.findViewById(R.id.sepviewbottom);
			break;
		}
		}
		return convertView;
	}
	
	/**
	 * Checks run in order: no network shows an alert, then a version lower than "2.3.0" shows
	 * another alert. Each alert stops the jump. With a null singer nothing further happens.
	 */
	public void jumpToShowWithAlert(final Singer singer,String detail){
		if(!NetworkStateUtil.isAvailable()){
			showDialog(R.string.alert_no_network);
			return;
		}
		//版本判断
		if(UpgradeManagerImpl.compareVersion(AppInfo2.versionName, "2.3.0") < 0){
			showDialog(R.string.alert_version_low);
			return;
		}
		// On mobile data a confirm dialog opens the room only after Continue is pressed. Its
		// wording changes while the flow proxy is active. On any other network the room opens at
		// once.
		if(singer != null){
			//wifi判断
			String message = null;
			// A warning is built only when NetworkStateUtil.isMobileNetwork() is true. Otherwise the room opens
			// directly.
			if(NetworkStateUtil.isMobileNetwork()){
				if(KwFlowManager.getInstance(App.getInstance()).isProxying()){
					message = "您开通的免流量畅听业务不包含演艺直播产生的流量，会产生额外的流量费用，建议您在wifi下观看。";
				}else{
					message = "请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下观看。";
				}
			}
			if(message != null){
				// A final copy is made so the anonymous OK listener can capture the value.
				final String detailNew = detail;
				KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
				dialog.setOnlyTitle(message);
				dialog.setOkBtn(R.string.alert_continue, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						jumpToShow(singer,detailNew);
					}
				});
				dialog.setCancelBtn(R.string.alert_cancel, null);
				// Touching outside the dialog does not dismiss it; only Cancel or Continue closes
				// it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				jumpToShow(singer,detail);
			}
		}
	}
	
	/**
	 * Playback is paused and the headset flag is cleared before navigating. Guests enter with only
	 * the singer and channel, while logged-in users also pass their page info. The singer must be
	 * non-null, because the room log reads its id.
	 */
	protected void jumpToShow(Singer singer,String detail) {
		ServiceMgr.getPlayProxy().pause();
		HeadsetControlReceiver.notInShow = false;
		// The channel comes from ConfigStore. When "show_channel" is not stored, AppInfo2.apkName
		// is used.
		String live_channel=ConfigStore.getString("", "show_channel",AppInfo2.apkName);
		
		// 判断登录状态
		if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
			// 游客登录进入
			
			cn.zenrevik.a.c.ShowNavigator.newNavigation(cn.zenrevik.show.ui.activity.MainActivity.class)
			.put("singer",singer)
			.put("channel",live_channel)
			.setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_SHOW_ROOM).navigate(
					MainActivity.getInstance());
		} else {
			UserPageInfo userInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
			// When no page info is cached, one is built with createXCUserPageInfo. The null checks
			// in the debug log still cover the case where that also returns null.
			if (userInfo == null) userInfo = UserManager.getUserInfoMgr().createXCUserPageInfo();
			Logger.debug("show",
					"enter room logstatus=" + UserManager.getUserInfoMgr().getLoginStatus()
					+ " uid=" + (userInfo == null ? "null" : userInfo.getId())
					+ " coin=" + (userInfo == null ? "null" : userInfo.getCoin()));
			cn.zenrevik.a.c.ShowNavigator.newNavigation(cn.zenrevik.show.ui.activity.MainActivity.class)
								.put("myinfo", userInfo)
								.put("singer",singer)
								.put("channel",live_channel)
								.setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_SHOW_ROOM).navigate(
										MainActivity.getInstance());
		}
		LogUploader.upload("SHOW", "DETAIL:clickzhubo");
		// The room id and the caller's detail label are sent together, for example
		// "ROOMID:123|DETAIL:HOT_ANCHOR".
		LogUploader.sendClickLog("ENTRY_ROOM_SUCCESS", "ROOMID:"+singer.getId()+"|DETAIL:"+detail);
	}


	/**
	 * A one-button alert used for the network and version checks. It cannot be dismissed by
	 * touching outside it.
	 */
	private void showDialog(int resId){
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setOnlyTitle(resId);
		dialog.setOkBtn(R.string.alert_confirm, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * OK runs loginYes. Cancel passes null as its listener, which leaves the user on the current
	 * page.
	 */
	private void showLoginDialog() {
		
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setOnlyTitle(R.string.alert_is_login);
		dialog.setOkBtn(R.string.alert_confirm, loginYes);
		dialog.setCancelBtn(R.string.cancel, null);
		dialog.show();
	}
	View.OnClickListener loginYes = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_DEFAULT);
		}
	};
	/**
	 * Views of a section header row, cached in that row's tag by getView.
	 */
	class SectionHolder{
		View sepView;
		View marginView;
		RelativeLayout rlSectionAll;
		TextView tvSectionLable;//标签
		LinearLayout llSectionDown;
		TextView tvSectionMore;//更多
		ImageView ivSectionArrow;//更多图标
	}
	
	/**
	 * Views and bound singers for the two halves of a square row, cached in that row's tag by
	 * getView.
	 */
	class SquareHolder{
		RelativeLayout rootRlLeft;
		SimpleDraweeView imgViewLeft;
		ImageView logoLeft;
		ImageView extendViewLeft;
		TextView nameLeft;
		TextView countLeft;
		TextView songLeft;
		RelativeLayout countLayoutLeft;
		ImageView tagLeft;
		Singer singerLeft;
		RelativeLayout rootRlRight;
		SimpleDraweeView imgViewRight;
		ImageView logoRight;
		ImageView extendViewRight;
		TextView nameRight;
		TextView countRight;
		TextView songRight;
		RelativeLayout countLayoutRight;
		ImageView tagRight;
		Singer singerRight;
	}
}
