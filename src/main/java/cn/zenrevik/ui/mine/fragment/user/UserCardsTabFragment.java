/*
 * Shows a user's profile: a header with avatar, name, gender, VIP icon and introduction, and a
 * ViewPager of card fragments arranged by a card-order string. getRequestUrl names the profile
 * request, and onBackgroundParser turns its response into the UserInfo that onCreateContentView
 * renders, along with the follow counts and card_order. On the logged-in user's own profile it
 * reads and clears a locally stored title-based order, converts it and uploads it when the server
 * has none, and listens for avatar, card-order and VIP changes. On anyone else's profile the title
 * bar offers a report flow that ends in a report request. Every observer attached in onCreate is
 * detached in onDestroy under the same isSelf condition.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.KSingObserver;
import cn.zenrevik.core.observers.UserCardsOrderObserver;
import cn.zenrevik.core.observers.UserInfoMgrObserver;
import cn.zenrevik.core.observers.UserPicMgrObserver;
import cn.zenrevik.core.observers.ext.KSingUserInfoObserver;
import cn.zenrevik.core.observers.adapters.UserInfoLogoutObserver;
import cn.zenrevik.core.observers.impl.UserPicChangeObserver;
import cn.zenrevik.core.observers.impl.VipLoadedObserver;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.DisplayConfig;
import cn.zenrevik.base.bean.TalentInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.ErrorInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.mod.vipreal.VipInfoUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.parser.SingUserInfoParser;
import cn.zenrevik.sing.utils.ActivityLoginHelper;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.sing.utils.SingUserHelper;
import cn.zenrevik.sing.ui.urls.FollowUrlBuilder;
import cn.zenrevik.sing.ui.widget.FillReasonDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.CardsFragmentPagerAdapter;
import cn.zenrevik.ui.mine.widget.TalentLayout;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kuwo.skin.loader.SkinLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile fragment whose parsed result type is UserInfo; it is also the title bar's back listener,
 * handled in onBackStack.
 */
public class UserCardsTabFragment extends UserCenterOnlinFragment<UserInfo> implements KwTitleBar.OnBackClickListener {
	private static final String TAG = "UserCardsTabFragment";
	/** 基本资料 */
	public static final String CARD_USERINFO = "cardTypeStringUserInfo";
	/** 照片列表 */
	public static final String CARD_PHOTO = "cardTypeStringPhoto";
	/**
	 * These keys and CARD_ATTENDAND_FANS_LIST appear in DEFAULT_ORDER, but giveMePagerFragments
	 * builds no fragment for them.
	 */
	public static final String CARD_STORY_PRODUCTION = "cardTypeStringStoryProduction";
	public static final String CARD_NULL = "cardTypeNull";
	/** 关注/粉丝用户列表 */
	public static final String CARD_ATTENDAND_FANS_LIST = "cardTypeStringAttendAndFansList";
	public static final String CARD_USERBIBI = "cardTypeStringUserBiBi";
	/** 用户听的歌 */
	public static final String CARD_USER_LISTENLIST = "cardTypeStringUserListenList";
	/** 用户已购 */
	public static final String CARD_USER_ALREADYBUY = "cardTypeStringUserAlreadyBuy";
	/** 用户上传内容 */
	public static final String CARD_UGC = "cardTypeStringUGC";
	/** 用户唱的歌 */
	public static final String CARD_USER_SINGLIST = "cardTypeStringUserSingList";
	/** 图贴获赞 */
	public static final String CARD_PICTUREFLOW = "cardTypeStringPictureFlow";
	/** 调序 */
	public static final String CARD_SORT = "cardTypeStringSort";
	
	/**
	 * Display titles keyed by card key, filled once in the static block with seven entries; its
	 * size also seeds the capacity of the fragment map in giveMePagerFragments.
	 */
	public static final HashMap<String, String> CARDS_FRAGMENTS_TITLE_MAP = new HashMap<>();
    /**
     * Comma-separated "key:1" pairs, e.g. "cardTypeStringUserInfo:1,cardTypeStringPhoto:1,..."
     * ending with the picture-flow entry and no trailing comma.
     */
    public static final String DEFAULT_ORDER = CARD_USERINFO + ":" + 1 + ","
            + CARD_PHOTO + ":" + 1 + ","
            + CARD_ATTENDAND_FANS_LIST + ":" + 1 + ","
            + CARD_USER_LISTENLIST + ":" + 1 + ","
            + CARD_USER_SINGLIST + ":" + 1 + ","
            + CARD_STORY_PRODUCTION + ":" + 1 + ","
            + CARD_USER_ALREADYBUY + ":" + 1 + ","
            + CARD_USERBIBI + ":" + 1 + ","
            + CARD_UGC + ":" + 1 + ","
            + CARD_PICTUREFLOW + ":" + 1;
    public static final String DEFAULT_ORDER_CHECK = DEFAULT_ORDER + CARD_SORT + ":" + 1;
    static {
    	// CARD_SORT has a title here, but its fragment is only built for the user's own profile.
    	CARDS_FRAGMENTS_TITLE_MAP.put(CARD_USERINFO, "基本资料");
    	CARDS_FRAGMENTS_TITLE_MAP.put(CARD_PHOTO, "照片");
    	CARDS_FRAGMENTS_TITLE_MAP.put(CARD_USER_LISTENLIST, "听的歌");
    	CARDS_FRAGMENTS_TITLE_MAP.put(CARD_USER_ALREADYBUY, "已购");
    	CARDS_FRAGMENTS_TITLE_MAP.put(CARD_UGC, "上传内容");
    	CARDS_FRAGMENTS_TITLE_MAP.put(CARD_PICTUREFLOW, "图贴/获赞");
    	CARDS_FRAGMENTS_TITLE_MAP.put(CARD_SORT, "调整卡片顺序");
    }

	public static final String FOLLOW_CANCEL_ACTION_FOLLOW = "follow";
	public static final String FOLLOW_CANCEL_ACTION_CANCEL = "cancel";
	/** 资料、照片、听的歌、已购、上传内容、图贴/获赞 */
	private CardsFragmentPagerAdapter adapter;
	/**
	 * Older order stored locally as Chinese card titles; it is read and cleared once in onCreate,
	 * only on the own profile, and converted by cardOrderCompat.
	 */
	private String strOrder;
	/**
	 * Card order used for the pager: taken from the server response, replaced by the converted
	 * local order when the server sent none, and updated when the sort card reports a new order.
	 */
	private String card_order;
	/**
	 * The three follow fields change only when the response has the matching key; otherwise they
	 * keep their earlier values (0 or false at first).
	 */
	public int fans_cnt;
	public int follow_cnt;
	public boolean follow_relation;
	/**
	 * Argument key under which each child card fragment receives its own card key.
	 */
	public static final String FRAGMENT_TITLE = "fragment_title";
	/** 是不是本人 */
	private boolean isSelf;
	/**
	 * Last profile parsed from the server; assigned only when parsing yields non-null, and handed
	 * by reference to every card fragment.
	 */
	public UserInfo userInfo;

	/** 头像 */
	private SimpleDraweeView headerPic;
	private ImageView payTagPic;
	/**
	 * Built once in onCreate with the default_people placeholder and failure image and a 4dp
	 * translucent white border; reused for every avatar display.
	 */
	private DisplayConfig config;
	private ImageView mVipIcon;
	/**用户姓名************************/
	private TextView userName;
	private ImageView genderPic;
	private TextView followTextView;
	private TextView fansCount;
	private TextView followCount;
	private View genderBkg;
	private TextView editTextView;
	/***********************************/

	private String selectedItem;

	/**
	 * Packs the arguments into a Bundle; "curItem" is read back in onCreate as selectedItem, a
	 * card key that picks the initial pager page.
	 */
	public static UserCardsTabFragment newInstance(String psrc, String title, long userId, String selectedItem) {
		UserCardsTabFragment fragment = new UserCardsTabFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("id", userId);
		bundle.putString("curItem", selectedItem);
		bundle.putString("title", title);
		bundle.putString("parentPsrc", psrc);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useChangeTheme(false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			selectedItem = bundle.getString("curItem");
		}
		// 查看的是否是当前登录用户的信息
		isSelf = SingUserHelper.isLoginUser(mId);
		setCacheMinutes(0);
		if (isSelf) {
			// The stored order is cleared straight after reading, so a given stored value is
			// picked up for conversion only once.
			strOrder = ConfigStore.getString("local", "key_user_cards_order", "");
			ConfigStore.setString("local", "key_user_cards_order", "", false);
			// Avatar, card-order and VIP listeners only matter on the own profile; onDestroy
			// detaches them under the same condition.
			ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_USERPIC, mUserPicMgrObserver);
			ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_CARDSORDER, mCardsOrderObserver);
			ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_VIP, vipObserver);
		}
		// Attached for every profile; userInfoMgrObserver itself returns early when the page is
		// not the user's own.
		ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_KSINGUSERINFO, userInfoMgrObserver);
		ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_USERINFO, onLogoutObserver);

		config = new DisplayConfig.DisplayConfigBuilder().setPlaceholderImage(R.drawable.default_people).setFailureImage(R.drawable.default_people)
				.setBorder(DensityUtils.dipToPx(4f), getResources().getColor(R.color.kw_common_cl_white_alpha_15)).build();
	}

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
		View titleView = inflater.inflate(R.layout.kw_user_tab_titlebar, container, false);
		KwTitleBar ktb = (KwTitleBar) titleView.findViewById(R.id.title);
		ktb.setBackListener(this);
		// Only other users' profiles get the report icon in the title bar.
		if (!isSelf){
			initOthersTitleBar(ktb);
		}
		ktb.setStyleByThemeType(false);
		return titleView;
	}
	
	/** 点击举报按钮的弹窗点击的监听器 */
	private View.OnClickListener mReportItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mKwDialogReport.dismiss();
			if (AppCoreManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
				LoginJumperUtils.jumpToLoginWithToast(UserInfo.LOGIN_ENTRY, R.string.login_page_tip);
			} else {
				ActivityLoginHelper.runIfConnected(MainActivity.getInstance(), new OnClickConnectListener() {
					@Override
					public void onClickConnect() {
						showReportDetailDialog();
					}
				});
			}
		}
	};

	/**
	 * Button tags for the four reasons: 17 to 19 map to reason codes 1 to 3 by subtracting 16, and
	 * 20 opens free-text entry that reports as code 4.
	 */
	private static final int FIRST_REASON = 17;
	private static final int SECOND_REASON = 18;
	private static final int THIRD_REASON = 19;
	private static final int FOURTH_REASON = 20;
	/** 举报具体原因的弹窗的点击监听器 */
	private View.OnClickListener mReportDetailItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer tag = (Integer)v.getTag();
			switch (tag) {
			case FIRST_REASON:
			case SECOND_REASON:
			case THIRD_REASON:
				mKwDialog.dismiss();
				// For example, SECOND_REASON 18 gives 18 - 16 = 2 and sends an empty reason text.
				report(tag - 16, "");
				break;
			case FOURTH_REASON:
				mKwDialog.dismiss();
				showFillReasonDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Puts the report icon on the right of the title bar; tapping it opens showReportDialog.
	 */
	private void initOthersTitleBar(KwTitleBar ktb) {
		ktb.setRightIcon(R.drawable.usercenter_report);
		ktb.setRightListener(new KwTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				showReportDialog();
			}
		});
	}

	@Override
	protected String getRequestUrl() {
		// The URL carries both the viewed user's id and the logged-in uid.
		String myId = String.valueOf(AppCoreManager.getUserInfoMgr().getUserInfo().getUid());
        return FollowUrlBuilder.getUserInfoUrl(String.valueOf(mId), myId, false);
	}

	@Override
	protected UserInfo onBackgroundParser(String[] result) throws Exception {
		try {
			JSONObject jObj = new JSONObject(result[0]);
			UserInfo userInfo = SingUserInfoParser.parseUserInfo(jObj);
			if (jObj.has("fans_cnt")) {
				fans_cnt = jObj.getInt("fans_cnt");
			}
			if (jObj.has("follow_cnt")) {
				follow_cnt = jObj.getInt("follow_cnt");
			}
			if (jObj.has("follow_relation")) {
				follow_relation = jObj.getBoolean("follow_relation");
			}
			// A missing key gives null, so uploadLocalSetting treats it the same as an empty
			// order.
			card_order = jObj.optString("card_order", null);
			// Must run after card_order is set and before the views are built, because the pager
			// and the sort card read card_order.
			uploadLocalSetting();
			if (userInfo != null) {
				this.userInfo = userInfo;
				if (isSelf) {
					// On the own profile the freshly parsed talent info is handed to
					// ObserverManager.runTask instead of being applied inline.
					ObserverManager.getInstance().runTask(new ObserverManager.ObserverTask() {
						@Override
						public void call() {
							updateTalentInfo(UserCardsTabFragment.this.userInfo);
						}
					});
				}
			}
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the talent info into the global logged-in user and broadcasts "ksing_talent"; this
	 * fragment's own userInfoMgrObserver ignores that type.
	 */
	private void updateTalentInfo(UserInfo userInfo) {
		UserInfo user = AppCoreManager.getUserInfoMgr().getUserInfo();
		user.setTalentInfo(userInfo.getTalentInfo());
		ObserverManager.getInstance().notifyObservers(ObserverIds.OBSERVER_KSINGUSERINFO, new ObserverManager.ObserverTypedTask<KSingObserver>() {

			@Override
			public void call() {
				ob.onKSingUserInfoChanged("ksing_talent");
			}
		});
	}

	/**
	 * Runs only when the server has no order but a local one exists. The converted order is used
	 * at once and is also queued for a silent upload.
	 */
	private void uploadLocalSetting() {
		// 从本地升级上去
		if (TextUtils.isEmpty(card_order) && !TextUtils.isEmpty(strOrder)) {
			card_order = cardOrderCompat();
			ObserverManager.getInstance().queueTask(new ObserverManager.ObserverTask() {
				@Override
				public void call() {
					uploadCardsOrder(card_order, false);
				}
			});
		}
	}
	/**
	 * Plain substring replacement, so separators are kept: "基本资料,照片" becomes
	 * "cardTypeStringUserInfo:1,cardTypeStringPhoto:1". Titles not listed here pass through
	 * unchanged.
	 */
	private String cardOrderCompat() {
		return strOrder.replace("基本资料", CARD_USERINFO + ":" + 1)
				.replace("照片", CARD_PHOTO + ":" + 1)
				.replace("关注/粉丝", CARD_ATTENDAND_FANS_LIST + ":" + 1)
				.replace("听的歌", CARD_USER_LISTENLIST+ ":" + 1)
				.replace("唱的歌", CARD_USER_SINGLIST+ ":" + 1)
				.replace("已购", CARD_USER_ALREADYBUY+ ":" + 1)
				.replace("图贴/获赞", CARD_PICTUREFLOW+ ":" + 1);
	}
    /** vip图标 */
	private void updatePayView() {
		// The VIP icon is only set for the own profile, from locally cached VIP types; on other
		// profiles this method leaves it as inflated.
		if (isSelf) {
			boolean isVip = SingUserHelper.isVip();
			int vip_type = VipInfoUtil.getLocalRealVipType();
		    int highVipType = VipInfoUtil.getLocalLuxuryVipType();
			UIUtils.setVipIcon(mVipIcon, isVip, vip_type, highVipType);
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, UserInfo userInfo) {

		View contentView = inflater.inflate(R.layout.cards_user_tab_fragment_content, container, false);
		headerPic = (SimpleDraweeView) contentView.findViewById(R.id.user_header_pic);
		headerPic.setOnClickListener(onClickListener);
		mVipIcon = (ImageView) contentView.findViewById(R.id.img_user_isvip);
		genderPic = (ImageView) contentView.findViewById(R.id.user_gender_pic);
		userName = (TextView) contentView.findViewById(R.id.user_name);
		userName.setOnClickListener(onClickListener);
		genderBkg = contentView.findViewById(R.id.user_gender_bkg);
		TextView introductionTv = (TextView) contentView.findViewById(R.id.user_introduction);
		followTextView = (TextView) contentView.findViewById(R.id.cards_user_follow_tv);
		editTextView = (TextView) contentView.findViewById(R.id.cards_user_edit);
		TalentLayout talentView = (TalentLayout) contentView.findViewById(R.id.talent_layout);
		// The talent layout gets the talent info even when it is null; the introduction shows the
		// talent intro only for a talent user.
		talentView.setTalentInfo(userInfo.getTalentInfo());
		TalentInfo talentInfo = userInfo.getTalentInfo();
		if (talentInfo != null && talentInfo.isTalent()) {
			introductionTv.setText(talentInfo.getTalentIntro());
		} else {
			introductionTv.setText(userInfo.getIntroduction());
		}
		// 用户头像显示
		ImageLoader.getInstance().display(headerPic, userInfo.getHeadPic(), config);
		// 用户姓名显示
		setUserNameStaff(userInfo);
		// 用户性别显示
		setGenderStaff(userInfo);
		//vip图标
		updatePayView();
		ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.cards_pager);
		// The offscreen limit equals the number of cards, so every card page stays alive once
		// created.
		Map<String, Fragment> fragmentsList = giveMePagerFragments();
		viewPager.setOffscreenPageLimit(fragmentsList.size());
		// The adapter gets card_order to arrange the pages, and isSelf.
		adapter = new CardsFragmentPagerAdapter(getChildFragmentManager(), isSelf, fragmentsList, viewPager, card_order);
		viewPager.setAdapter(adapter);
		// An unknown or null selectedItem gives a negative index, which falls back to the first
		// page.
		int position = adapter.getTitleIndex(selectedItem);
		viewPager.setCurrentItem(position < 0 ? 0 : position);
		// One second after the views are built, preloadRun preloads a neighbour of the initial
		// page; onDestroy cancels it.
		App.getMainHandler().postDelayed(preloadRun, 1000L);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// Selecting page 1 to 7 preloads the page after it, e.g. selecting 3 preloads 4;
				// selecting 0 or 8 and above preloads nothing.
				if (position >= 1 && position <= 7)
					adapter.preLoadPage(position + 1);
			}
		});
		return contentView;
	}

	/**
	 * Shows the nickname, or the account user name when the nickname is empty.
	 */
	private void setUserNameStaff(UserInfo userInfo) {
		StringBuilder builder = new StringBuilder();
		if (TextUtils.isEmpty(userInfo.getNickName())) {
			builder.append(userInfo.getUserName());
		} else {
			builder.append(userInfo.getNickName());
		}
		userName.setText(builder.toString());
	}

	private void setGenderStaff(UserInfo userInfo) {
		// Gender 1 and 2 pick the boy and girl icons; any other value uses the unknown icon and
		// background.
		if (userInfo.getGender() == 1) {// 男
			setGender(R.drawable.ksing_user_gender_boy, R.drawable.ksing_user_boy_bg);
		} else if (userInfo.getGender() == 2) {// 女
			setGender(R.drawable.ksing_user_gender_girl, R.drawable.ksing_user_girl_bg);
		} else {
			setGender(R.drawable.ksing_user_gender_unknown, R.drawable.ksing_user_unknown_bg);
		}
	}

	private void setGender(int genderRes, int bkgRes) {
		genderPic.setBackgroundResource(genderRes);
		genderBkg.setBackgroundResource(bkgRes);
	}

	/**
	 * Info, photo, listen and UGC cards are always built. The bought card needs the key_show_vip
	 * config flag, which defaults to true, or the own profile. The picture-flow card needs the
	 * server switch, and the sort card needs the own profile. Another user's profile with the flag
	 * and switch both off gets 4 cards; the own profile with the switch on gets 7.
	 */
	protected Map<String, Fragment> giveMePagerFragments() {
		HashMap<String, Fragment> cardsFragmentsList = new HashMap<>(CARDS_FRAGMENTS_TITLE_MAP.size());
		CardsUserInfoFragment cardUserInfoFragment = new CardsUserInfoFragment();
		cardUserInfoFragment.userInfo = this.userInfo;
		putFragmentArgument(CARD_USERINFO, cardsFragmentsList, cardUserInfoFragment);
		CardsUserPhotosFragment cardUserPhotosFragment = CardsUserPhotosFragment.newInstance("用户", "照片", mId);
		cardUserPhotosFragment.userInfo = this.userInfo;
		putFragmentArgument(CARD_PHOTO, cardsFragmentsList, cardUserPhotosFragment);
		if (isSelf) {
			// The own and other-user listen cards are different fragment classes, but both are
			// stored under CARD_USER_LISTENLIST.
			CardsUserListenMineFragment  cardsUserListenMineFragment = new CardsUserListenMineFragment();
			cardsUserListenMineFragment.userInfo = this.userInfo;
			putFragmentArgument(CARD_USER_LISTENLIST, cardsFragmentsList, cardsUserListenMineFragment);
		} else {
			CardsUserListenOtherFragment  cardsUserListenOtherFragment = CardsUserListenOtherFragment.newInstance("个人中心->听的歌", "听的歌", mId);
			cardsUserListenOtherFragment.userInfo = this.userInfo;
			putFragmentArgument(CARD_USER_LISTENLIST, cardsFragmentsList, cardsUserListenOtherFragment);
		}
	    boolean showVIPCard = ConfigStore.getBoolean("appconfig", "key_show_vip", true);
	    Logger.e(TAG, "showVIPCard: " + showVIPCard);
	    if (showVIPCard || isSelf) {
	    	CardsUserBoughtSongsFragment cardsUserBoughtSongsFragment = CardsUserBoughtSongsFragment.newInstance("用户", "已购", isSelf, mId);
	    	cardsUserBoughtSongsFragment.userInfo = this.userInfo;
	    	putFragmentArgument(CARD_USER_ALREADYBUY, cardsFragmentsList, cardsUserBoughtSongsFragment);
	    }
	    if (AppCoreManager.getPicFlowMgr().isServerOpenPicFlow()) {
	    	CardsPicFlowInfoFragment cardsInfoFragment = new CardsPicFlowInfoFragment();
			cardsInfoFragment.setCurrentUserInfo(this.userInfo);
			putFragmentArgument(CARD_PICTUREFLOW, cardsFragmentsList, cardsInfoFragment);
	    }
	    CardsUGCFragment cardsUGCFragment = CardsUGCFragment.newInstance("用户", "上传内容", isSelf, mId);
	    cardsUGCFragment.userinfo = this.userInfo;
	    putFragmentArgument(CARD_UGC, cardsFragmentsList, cardsUGCFragment);
		if (isSelf) {
			CardsUserSortFragment cardsUserSortFragment = new CardsUserSortFragment();
			// The sort card gets the card_order value current at build time; later changes come
			// back through mCardsOrderObserver.
			cardsUserSortFragment.cardsOrder = card_order;
			putFragmentArgument(CARD_SORT, cardsFragmentsList, cardsUserSortFragment);
		}
		return cardsFragmentsList;
	}

	/**
	 * Stores the fragment under its card key and adds that key to its arguments, keeping any
	 * arguments its newInstance factory already set.
	 */
	private void putFragmentArgument(String title, Map<String, Fragment> cardsFragmentsList, Fragment fragment) {
		cardsFragmentsList.put(title, fragment);
		Bundle bundle = fragment.getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString(FRAGMENT_TITLE, title);
		fragment.setArguments(bundle);
	}

	/**
	 * Preloads the page after the initially selected one, or the page before it when that page is
	 * last; with 6 pages, index 5 preloads 4 and index 0 preloads 1.
	 */
	private Runnable preloadRun = new Runnable() {
		@Override
		public void run() {
			if (adapter != null) {
				int index = adapter.getTitleIndex(selectedItem);
				if (index < 0) {
					index = 0;
				}
				if (adapter.getCount() - 1 == index) {
					adapter.preLoadPage(index - 1);
				} else {
					adapter.preLoadPage(index + 1);
				}
			}
		}
	};
	
	/**
	 * Shared click handler set on the avatar and the name. The avatar opens the photo page, the
	 * edit id jumps to personal data, and the name is copied to the clipboard.
	 */
	View.OnClickListener onClickListener = new SimpleOnClickListener() {
		@Override
		public void onSimpleClick(View v) {
			switch (v.getId()) {
			case R.id.cards_user_edit:
				JumperUtils.JumpToKSingPersonalData();
				StatisticsUtils.sendClickEvent(MainActivity.getInstance(), "PersonalCenterEditUser_Info");
				break;
			case R.id.user_header_pic:
				JumperUtils.jumpToPhotoFragment(userInfo);
				StatisticsUtils.sendClickEvent(MainActivity.getInstance(), "PersonalCenterHeader_Clicked");
				break;
			case R.id.user_name:
				ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// The ClipData API is used when hasHoneycomb is true; otherwise the older setText
				// call is used.
				if (BitmapLoader.hasHoneycomb()) {
					clip.setPrimaryClip(ClipData.newPlainText("info", ((TextView) v).getText()));
				} else {
					clip.setText(((TextView) v).getText());
				}
				ToastUtils.show("复制成功");
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onBackStack() {
		// Back from the title bar closes the current fragment through FragmentControl.
		FragmentControl.getInstance().closeFragment();
	}

	/**
	 * The two report dialogs are rebuilt on every show; the fill-reason dialog is created once and
	 * reused.
	 */
	private KwDialog mKwDialogReport;
	private KwDialog mKwDialog;
	private FillReasonDialog mFillReasonDialog;
	private ProgressDialog mProgressDialog;
	/** "举报"按钮 */
	private void showReportDialog() {
		// getActivity is needed to build the dialog, so nothing is shown when the fragment is not
		// attached.
		if (!isAdded())
			return;
		mKwDialogReport = new KwDialog(getActivity());
		mKwDialogReport.setTitleBarVisibility(View.GONE);
		List<DialogButtonInfo> items = new ArrayList<DialogButtonInfo>();
		items.add(new DialogButtonInfo(getString(R.string.report), mReportItemClickListener, 273));
		mKwDialogReport.setupBottomVerticalButtons(items);
		mKwDialogReport.show();
	}
	
	/** 举报原因的弹窗 */
	private void showReportDetailDialog() {
		if (!isFragmentAlive())
			return;
		mKwDialog = new KwDialog(getActivity());
		mKwDialog.setTitleBarVisibility(View.GONE);
		List<DialogButtonInfo> items = new ArrayList<DialogButtonInfo>();
		items.add(new DialogButtonInfo(getResources().getString(R.string.report_reason_first), mReportDetailItemClickListener, FIRST_REASON));
		items.add(new DialogButtonInfo(getResources().getString(R.string.report_reason_second), mReportDetailItemClickListener, SECOND_REASON));
		items.add(new DialogButtonInfo(getResources().getString(R.string.report_reason_third), mReportDetailItemClickListener, THIRD_REASON));
		items.add(new DialogButtonInfo(getResources().getString(R.string.report_reason_fourth), mReportDetailItemClickListener, FOURTH_REASON));
		mKwDialog.setupBottomVerticalButtons(items);
		mKwDialog.show();
	}
	
	/** reason从1到4，4自定义  */
	private void report(int reason, String alertText) {
		UserInfo user = AppCoreManager.getUserInfoMgr().getUserInfo();
		HttpClient.RequestCallback backgroundParser = new HttpClient.RequestCallback() {
			@Override
			public void onSuccess(String response) {
				if (!isFragmentAlive())
					return;
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if ("succ".equals(result)) {
						showThankfulDialog();
					} else {
						String msg = jsonObject.optString("msg");
						ToastUtils.show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(ErrorInfo errorInfo) {
				if (!isFragmentAlive())
					return;
				ToastUtils.showRes(R.string.net_error);
			}
		};
		HttpClient.get(FollowUrlBuilder.getReportUrl(user.getUid(), user.getSessionId(), mId, reason, alertText), backgroundParser);
	}
	
	private void showThankfulDialog() {
		final KwDialog thankfulDialog = new KwDialog(getActivity(), 0);
		thankfulDialog.setOnlyTitle(getString(R.string.thanks_for_report));
		thankfulDialog.setOkBtn(getString(R.string.ensure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thankfulDialog.dismiss();
			}
		});
		// The thank-you dialog closes only through its confirm button.
		thankfulDialog.setCanceledOnTouchOutside(false);
		thankfulDialog.show();
	}
	
	/** 自定义举报原因 */
	private void showFillReasonDialog() {
		if (!isFragmentAlive())
			return;
		if (mFillReasonDialog == null) {
			mFillReasonDialog = new FillReasonDialog(getActivity());
			mFillReasonDialog.setListener(new FillReasonDialog.OnOkClickListener() {
				@Override
				public void onOkClick(String content) {
					report(4, content);
				}
			});
		}
		mFillReasonDialog.show();
	}
	@Override
	public void onDestroy() {
		// Cancels the pending preload first, so it cannot touch the adapter after the fragment is
		// destroyed.
		App.getMainHandler().removeCallbacks(preloadRun);
		super.onDestroy();
		if (isSelf) {
			ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_USERPIC, mUserPicMgrObserver);
			ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_CARDSORDER, mCardsOrderObserver);
			ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_VIP, vipObserver);
		}
		ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_KSINGUSERINFO, userInfoMgrObserver);
		ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_USERINFO, onLogoutObserver);
		// Once no fragment of this class remains in FragmentControl, the bitmap manager's
		// recycleSpecialBmp is called.
		if (FragmentControl.getInstance().getFragmentCountByType(getClass()) <= 0) {
			AppCoreManager.getBitmapMgr().recycleSpecialBmp();
		}
	}


	/** 监听者 */
	private KSingUserInfoObserver userInfoMgrObserver = new KSingUserInfoObserver() {
		@Override
		public void onKSingUserInfoChanged(String type) {
			if (!isSelf)  {
				return;
			}
			final UserInfo userInfo = AppCoreManager.getUserInfoMgr().getUserInfo();
			if (userName != null) {
				if ("ksing_nickname".equals(type)) {
					setUserNameStaff(userInfo);
				}
			}
			if (headerPic != null && "ksing_head".equals(type)) {
				ImageLoader.getInstance().display(headerPic, userInfo.getHeadPic(), config);
			}
			if (genderPic != null && genderBkg != null && "ksing_gender".equals(type)) {
				setGenderStaff(userInfo);
			}
		}
	};

	/**
	 * Shows the new avatar URL and stores it in userInfo, but only while the view exists and the
	 * fragment is alive.
	 */
	private UserPicMgrObserver mUserPicMgrObserver  = new UserPicChangeObserver() {
		@Override
		public void IUserPicMgrObserver_Changed(String newurl) {
			if (headerPic != null && isFragmentAlive()) {
				ImageLoader.getInstance().display(headerPic, newurl, config);
				userInfo.setHeadPic(newurl);
			}
		}
	};
	/**
	 * Refreshes the VIP icon when VIP data finishes loading; it is attached only for the own
	 * profile.
	 */
	private VipLoadedObserver vipObserver = new VipLoadedObserver(){
		@Override
		public void IVipMgrObserver_OnLoaded() {
			updatePayView();
		}
	};
	/**
	 * Any logout, forced or not, jumps to the Mine page, whichever profile is shown.
	 */
	private UserInfoMgrObserver onLogoutObserver = new UserInfoLogoutObserver() {
		@Override
		public void IUserInfoMgrObserver_OnLogout(boolean isForced, String errMsg, int errCode) {
			JumperUtils.JumpToMine();
		}
	};
	/**
	 * Reorders the pages, remembers the new order for later use, and uploads it with a success
	 * toast.
	 */
	UserCardsOrderObserver mCardsOrderObserver = new UserCardsOrderObserver() {
		@Override
		public void OnUserCardsOrderChanged(String newCardsOrder) {
			adapter.restoreCardsOrder(newCardsOrder);
			card_order = newCardsOrder;
			//更新卡片排序
			uploadCardsOrder(newCardsOrder, true);
		}
	};

	/**上传配置*/
	private void uploadCardsOrder(final String newCardsOrder, final boolean showToast) {
		{
			String url = FollowUrlBuilder.getUploadCardsOrderUrl(newCardsOrder, String.valueOf(AppCoreManager.getUserInfoMgr().getCurrentUserId()));
			HttpClient.RequestCallback backgroundParser = new HttpClient.RequestCallback() {
				@Override
				public void onSuccess(String response) {
					try {
						if (!isFragmentAlive())
							return;
						JSONObject json = new JSONObject(response);
						if (200 == json.optInt("status", 0)) {
							if (showToast) {
								ToastUtils.show("调整卡片成功");
							}
	                    }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(ErrorInfo errorInfo) {
					if (!isFragmentAlive())
						return;
					if (showToast) {
						ToastUtils.showRes(R.string.net_error);
					}
				}
			};
			HttpClient.get(url, backgroundParser);
		}
	}
	
	@Override
	protected void resetSkin() {
		// The skin background is only replaced when bSpecialLayer is set and the view exists.
		if (!bSpecialLayer || getView() == null) {
			return;
		}
		ImageView backgroundImage = (ImageView) getView().findViewById(R.id.mainskinbk);
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(
					SkinLoader.getInstance().getDrawable(R.drawable.user_center_bg));
		}
	}
	
	/**
	 * Only a positive id equal to mId counts as the same person, so 0 or a negative id never
	 * matches.
	 */
	public boolean isSamePersion(long otherId) {
		if (otherId > 0 && otherId == mId) {
			return true;
		}
		return false;
	}
	
	@Override
	protected String getPsrc() {
		// Fixed page-source label for this screen.
		return "个人中心";
	}
}
