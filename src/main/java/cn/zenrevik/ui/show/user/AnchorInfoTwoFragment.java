/*
 * Shows a user or anchor profile page: avatar, nickname, ID, follow and fan counts, a level badge,
 * a photo strip, up to four defender avatars and a weekly-star count. Callers set infoType, userId
 * and richType before the view is created, because onViewCreated reads them to pick a layout and
 * send asynchronous requests through UserManager and ExtraModuleManager. Results come back through
 * four observers. They are attached in onCreate and detached in onDestroy. They store the data in
 * userInfo or userInfoSinger and call refrenshUi and setNetStatus. In the own-profile mode the
 * avatar can be replaced from the camera or the album, and the new bitmap is uploaded on a network
 * thread.
 */
package cn.zenrevik.ui.show.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.c.ShowNaviTarget;
import cn.zenrevik.a.d.a.OnlineListMgrObserver;
import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.SingerZXGiftInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgrDefine;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.show.mod.userinfo.UserInfoUtil;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.room.fragment.DefendComparator;
import cn.zenrevik.show.ui.utils.EmoticonParser;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.http.HttpRequest;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.UserPicObserver;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.ui.sharenew.Utils;

/**
 * Listens for clicks on its own views, and for the buttons of the tip view that setNetStatus shows
 * on network errors.
 */
public class AnchorInfoTwoFragment extends BaseFragment implements View.OnClickListener, KwTipView.OnButtonClickListener {

    /**
     * The own-profile mode. Only this mode lets onClick open the avatar and nickname editors, and
     * it loads data only when infoTypeMusic equals INFO_MUSIC.
     */
    public static final int INFO_TYPE_MY = 0;

    /**
     * The only mode in which the tip view's top button sends the profile request again. In
     * onViewCreated it shares the final else branch with any unrecognised value.
     */
    public static final int INFO_TYPE_OTHER = 1;

    /**
     * In this mode, onViewCreated asks for the weekly-star list, the photo list and the profile
     * together, and shows the follow button.
     */
    public static final int INFO_TYPE_OTHER_SINGER = 11;

    /**
     * Compared only against infoTypeMusic, never against infoType.
     */
    public static final int INFO_MUSIC = 3;

    /**
     * Stays -1 until setType is called, and -1 takes the other-user branch in onViewCreated and
     * the non-MY paths in refrenshUi.
     */
    private int infoType = -1;

    private int infoTypeMusic = -1;

    /**
     * Read by hideDefend during initHead. Only the value 2 hides the defender row, so setRichType
     * must be called before onViewCreated.
     */
    private int richType = -1;

    public void setRichType(int richType) {
        this.richType = richType;
    }

    public void setType(int type) {
        infoType = type;
    }

    public void setTypeMusic(int type) {
        infoTypeMusic = type;
    }

    /**
     * Static, so every instance of this fragment shares one id, and setUserId on any instance
     * changes what all of them request and open. The null checks in this class only guard against
     * a caller setting null.
     */
    public static String userId = "";

    public void setUserId(String userId) {

        AnchorInfoTwoFragment.userId = userId;
    }

    boolean isOnline = false;
    boolean boolNav = false;

    /**
     * Request code passed to MainActivity.startActivityForResult by both the camera and the album
     * listeners, so the result arrives at that activity.
     */
    public static final int CAMERA_PHOTO_DATA = 100;

    public static final int OK_PHOTO_DATA = 102;

    /**
     * Loading container, toggled by setNetStatus. It is also shown while an avatar uploads and
     * hidden when the upload callback arrives.
     */
    View onlineLoading = null;

    public byte[] photodata;

    DateFormatter lastTime = new DateFormatter();

    /**
     * Built once in onCreateView and shared by the six photo slots and the four defender avatars.
     */
    private ImageOptions2 mConfig;

    /**
     * Photos from each successful photo callback are appended here, and the first six entries fill
     * the strip.
     */
    private List<String> phoList = new ArrayList<String>();

    private KwTipView mKwTipView;

    /**
     * The profile that refrenshUi draws: avatar URL, nickname, id, follow state, fan count and the
     * room id used for the defender request.
     */
    public UserPageInfo userInfo;

    /**
     * Used only in the own-profile mode, where it supplies the attention and fan counts shown by
     * refrenshUi.
     */
    public UserPageInfo userInfoSinger;

    private SimpleDraweeView iv_userIcon;

    private TextView tv_userId;


    private TextView tv_userNickname;



    private TextView fans_tv;

    private TextView tv_userinfo_attention;

    private TextView tv_userinfo_fans;

    private TextView tv_attention_text;




    private ImageView iv_zhubo_xing;

    private ImageView iv_zhubo_money;

    private ImageView iv_zhubo_xing_anchor;


    private ImageView im_follow;

    private LinearLayout ll_userinfo_user_attention;

    private TextView tv_zhouxing;

    private MainActivity mActivity;


    private SimpleDraweeView iv_photo_site;

    private SimpleDraweeView iv_photo_site2;

    private SimpleDraweeView iv_photo_site3;

    private SimpleDraweeView iv_photo_site4;

    private SimpleDraweeView iv_photo_site5;

    private SimpleDraweeView iv_photo_site6;



    private SimpleDraweeView user_img1;

    private SimpleDraweeView user_img2;

    private SimpleDraweeView user_img3;

    private SimpleDraweeView user_img4;


    private ScrollView mScrollView;

    private TextView tv_content_tip;

    private TextView tv_no_photo;

    private View mContView;

    private ProgressBar myProgress;

    /**
     * The four states that setNetStatus accepts. Each one leaves exactly one of the tip view, the
     * loading view, the scroll view and the text tip visible.
     */
    private static final int NET_STATUS_LOADING = 0;

    private static final int NET_STATUS_ERROR = 1;

    private static final int NET_STATUS_SUCCESS = 2;

    private static final int ERROR_CONTENT = 4;

    /**
     * Static, so its name is fixed once, from the clock at the moment the class is first
     * initialised, and not for each photo.
     */
    public static File headPhotoFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

    public static File sdcardHeadPhotoFile;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Registered before super.onCreate and kept until onDestroy, so results of requests made
        // in onViewCreated reach these observers.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERPIC, userPicMgrObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The shared activity is kept for the picture dialog and for startActivityForResult, so
        // camera and album results return to MainActivity.
        mActivity = MainActivity.getInstance();
        mContView = inflater.inflate(R.layout.myinfo_anchor_two, container, false);
        // A clickable root consumes touches, so taps on empty areas do not fall through to views
        // beneath this fragment.
        mContView.setClickable(true);

        tv_content_tip = (TextView) mContView.findViewById(R.id.tv_content_tip);

        tv_userId = (TextView) mContView.findViewById(R.id.userinfo_user_id);
        tv_userNickname = (TextView) mContView.findViewById(R.id.userinfo_user_nickname);

        tv_no_photo = (TextView) mContView.findViewById(R.id.tv_no_photo);

        iv_userIcon = (SimpleDraweeView) mContView.findViewById(R.id.userinfo_user_icon);

        iv_zhubo_xing = (ImageView) mContView.findViewById(R.id.iv_zhubo_xing);

        iv_zhubo_money = (ImageView) mContView.findViewById(R.id.iv_zhubo_money);

        iv_photo_site = (SimpleDraweeView) mContView.findViewById(R.id.iv_photo_site);

        iv_photo_site2 = (SimpleDraweeView) mContView.findViewById(R.id.iv_photo_site2);

        iv_photo_site3 = (SimpleDraweeView) mContView.findViewById(R.id.iv_photo_site3);

        iv_photo_site4 = (SimpleDraweeView) mContView.findViewById(R.id.iv_photo_site4);

        iv_photo_site5 = (SimpleDraweeView) mContView.findViewById(R.id.iv_photo_site5);

        iv_photo_site6 = (SimpleDraweeView) mContView.findViewById(R.id.iv_photo_site6);

        user_img1 = (SimpleDraweeView) mContView.findViewById(R.id.user_img1);
        user_img2 = (SimpleDraweeView) mContView.findViewById(R.id.user_img2);
        user_img3 = (SimpleDraweeView) mContView.findViewById(R.id.user_img3);
        user_img4 = (SimpleDraweeView) mContView.findViewById(R.id.user_img4);

        tv_userinfo_attention = (TextView) mContView.findViewById(R.id.userinfo_tv_attention);
        tv_userinfo_fans = (TextView) mContView.findViewById(R.id.userinfo_tv_fans);

        tv_attention_text = (TextView) mContView.findViewById(R.id.userinfo_user_attention);

        mKwTipView = (KwTipView) mContView.findViewById(R.id.kw_tip_view);

        iv_zhubo_xing_anchor = (ImageView) mContView.findViewById(R.id.iv_zhubo_xing_anchor);

        tv_zhouxing = (TextView) mContView.findViewById(R.id.tv_zhouxing);

        onlineLoading = mContView.findViewById(R.id.myinfo_loading_content);
        ll_userinfo_user_attention = (LinearLayout) mContView.findViewById(R.id.ll_userinfo_user_attention);
        im_follow = (ImageView) mContView.findViewById(R.id.im_follow);

        fans_tv = (TextView) mContView.findViewById(R.id.fans_tv);

        // The spinner drawable is set only when the loading container exists in the inflated
        // layout.
        if (onlineLoading != null) {

            myProgress = ((ProgressBar) mContView.findViewById(R.id.player_loading));

            myProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
            myProgress.setIndeterminate(true);

        }
        mScrollView = (ScrollView) mContView.findViewById(R.id.myinfo_scroll);

        mConfig = ImageOptions.create(6);


        // Runs after every findViewById above, because it attaches listeners to several of those
        // fields.
        setClick();

        return mContView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs first because it calls hideDefend, which reads richType, and because it wires the
        // back header.
        initHead();

        // The own-profile mode shows content at once. Requests and the cached draw below happen
        // only when infoTypeMusic is INFO_MUSIC.
        if (infoType == AnchorInfoTwoFragment.INFO_TYPE_MY) {

            setNetStatus(NET_STATUS_SUCCESS);

            if (infoTypeMusic == INFO_MUSIC) {
                userInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();

                // When App.appFlag is set, the loading view is shown even if cached data exists.
                // onMyInfoFinish can clear the flag.
                if (App.appFlag)
                    setNetStatus(NET_STATUS_LOADING);
                // isLogin stays true only if both cached pages are present. Only then does
                // refrenshUi draw immediately; otherwise the page waits for an observer callback.
                boolean isLogin = true;
                if (userInfo == null) {
                    isLogin = false;
                    setNetStatus(NET_STATUS_LOADING);
                }

                // A fresh request is sent whenever userId is non-null, even when cached data is
                // drawn below. Its answer arrives in IUserInfoObserver_onGetUserInfoFinish.
                if (userId != null) {
                    setNetStatus(NET_STATUS_LOADING);
                    UserManager.getUserInfoMgr().getUserInfo(userId);

                }

                // The singer page supplies the counts shown in this mode. If it is missing,
                // another request is sent and the immediate draw is skipped.
                userInfoSinger = UserManager.getUserInfoMgr().getCurrentUserSingerInfo();
                if (userInfoSinger == null) {
                    isLogin = false;
                    UserManager.getUserInfoMgr().getUserInfo(userId);
                }

                mContView.findViewById(R.id.iv_photo_flag).setVisibility(View.VISIBLE);
                iv_zhubo_xing_anchor.setVisibility(View.GONE);

                mContView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.GONE);

                if (isLogin) {
                    refrenshUi();
                }
            }

        } else if (infoType == AnchorInfoTwoFragment.INFO_TYPE_OTHER_SINGER) {

            // Three requests with separate callbacks: the weekly-star list goes to
            // onlineListMgrObserver, and the photos and profile go to userInfoObserver.
            setNetStatus(NET_STATUS_LOADING);

            if (userId != null) {
                ExtraModuleManager.getOnlineListMgr().getUserZhouXInfo(userId);
                UserManager.getUserInfoMgr().getUserPhotoInfo(userId);
                UserManager.getUserInfoMgr().getUserInfo(userId);

            }

            // The anchor layout uses a transparent header, a visible follow button and the anchor
            // homepage block in place of the old one. Editing is hidden.
            mContView.findViewById(R.id.scroll_view_head).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            mContView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.iv_edit).setVisibility(View.GONE);
            mContView.findViewById(R.id.ll_old_homepage).setVisibility(View.GONE);
            mContView.findViewById(R.id.myinfo_anchor_homepage).setVisibility(View.VISIBLE);

            iv_zhubo_xing_anchor.setVisibility(View.VISIBLE);

            tv_attention_text.setVisibility(View.VISIBLE);

        } else {

            // Covers INFO_TYPE_OTHER and the unset -1. Only the profile is requested, and the old
            // homepage block is shown without a follow button.
            setNetStatus(NET_STATUS_LOADING);

            if (userId != null) {
                UserManager.getUserInfoMgr().getUserInfo(userId);

            }

            mContView.findViewById(R.id.iv_edit).setVisibility(View.GONE);
            mContView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.GONE);
            mContView.findViewById(R.id.ll_old_homepage).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.myinfo_anchor_homepage).setVisibility(View.GONE);

            iv_zhubo_xing_anchor.setVisibility(View.VISIBLE);

            tv_attention_text.setVisibility(View.GONE);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Routes every tappable area to this fragment's onClick, which picks the action by view id.
     */
    private void setClick() {



        iv_userIcon.setOnClickListener(this);

        ll_userinfo_user_attention.setOnClickListener(this);

        mContView.findViewById(R.id.lay_userinfo_user_nickname).setOnClickListener(this);


        mKwTipView.setOnButtonClickListener(this);


        mContView.findViewById(R.id.ray_photo_site).setOnClickListener(this);

        mContView.findViewById(R.id.ray_photo_site_two).setOnClickListener(this);

        mContView.findViewById(R.id.ll_zhouxing).setOnClickListener(this);

        mContView.findViewById(R.id.recommend_rl).setOnClickListener(this);

    }

    /**
     * Redraws the header from userInfo. It returns without changes while userInfo is null, so
     * callers may invoke it before data arrives.
     */
    private void refrenshUi() {
        if (userInfo == null)
            return;

        // A known room id triggers the defender request. Its answer reaches
        // IRoomMgrObserver_onDefendInfoLoad and then setDefendUserImg.
        if (userInfo.getRid() != null) {
            ExtraModuleManager.getRoomMgr().getXCDefendLoad(userInfo.getRid());
        }

        // An empty or null picture URL keeps whatever image the avatar view already shows. The
        // border is 4 units wide in the kw_common_cl_white_alpha_30 colour.
        if (userInfo.getPic() != null && !"".equals(userInfo.getPic())) {
            ImageLoader.getInstance().load(iv_userIcon, userInfo.getPic(), new ImageOptions2.ImageOptionsBuilder()
                    .setBorder(4, getActivity().getResources().getColor(R.color.kw_common_cl_white_alpha_30)).build());
        }

        // A value of "2" gives the followed text and styling, and any other non-null value gives
        // the follow styling. A null value leaves the button as it was.
        String hasfavs = userInfo.getHasfavs();

        if (hasfavs != null) {

            if ("2".equals(hasfavs)) {
                tv_attention_text.setText("已关注");
                tv_attention_text.setTextColor(getActivity().getResources().getColor(R.color.kw_common_80ffffff));
                im_follow.setBackgroundResource(R.drawable.already_concerned);
                ll_userinfo_user_attention.setBackgroundResource(R.drawable.personal_follow_bt_bgtwo_transparent);

            } else {
                tv_attention_text.setText("关注");
                im_follow.setBackgroundResource(R.drawable.myinfo_zbj_follow);
                ll_userinfo_user_attention.setBackgroundResource(R.drawable.personal_follow_bt_bg);

            }
        }

        String fans = userInfo.getFans();
        if (!TextUtils.isEmpty(fans)) {
            fans_tv.setText(fans);
        }

        // An empty or null nickname falls back to the account name.
        String name = userInfo.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = userInfo.getName();
        }
        tv_userNickname.setText(name);

        // Shown with a prefix, for example id 12345 becomes "ID:12345". An empty id leaves the
        // previous text.
        String id = userInfo.getId();
        if (!TextUtils.isEmpty(id))
            tv_userId.setText("ID:" + id);


        // In the own-profile mode the counts come from userInfoSinger, and otherwise from
        // userInfo. An empty value keeps the previous text in either case.
        if (infoType == INFO_TYPE_MY) {

            if (userInfoSinger != null) {

                String attention = userInfoSinger.getFav();
                if (!TextUtils.isEmpty(attention))
                    tv_userinfo_attention.setText(attention);

                String fans1 = userInfoSinger.getFans();
                if (!TextUtils.isEmpty(fans1))
                    tv_userinfo_fans.setText(fans1);
            }

        } else {

            String attention = userInfo.getFav();
            if (!TextUtils.isEmpty(attention))
                tv_userinfo_attention.setText(attention);

            String fans1 = userInfo.getFans();
            if (!TextUtils.isEmpty(fans1))
                tv_userinfo_fans.setText(fans1);

        }

        // If singerlvl is null or not a number, the exception is swallowed and the level stays 0,
        // which selects the "g0" badge.
        int zhuboLevel = 0;

        try {
            zhuboLevel = Integer.parseInt(userInfo.getSingerlvl());
            Integer.parseInt(userInfo.getSingerupleft());
            Integer.parseInt(userInfo.getRichlvl());
            Integer.parseInt(userInfo.getRichupleft());
            Integer.parseInt((userInfo.getPointlvl()));

        } catch (Throwable throwable) {

        }

        // Builds the badge name, for example level 7 gives "g7", and looks it up among the
        // drawables. A resource id of 0 means no match, and then no badge is set. The badge is
        // applied only outside the own-profile mode.
        String imageName = "g" + zhuboLevel;
        int resId = EmoticonParser.getImageResId(imageName, MainActivity.getInstance(), R.drawable.class);
        if (resId > 0) {
            Drawable drawable = MainActivity.getInstance().getResources().getDrawable(resId);
            if (drawable != null) {
                if (infoType != INFO_TYPE_MY) {
                    iv_zhubo_xing.setImageDrawable(drawable);

                    iv_zhubo_xing_anchor.setImageDrawable(drawable);
                }

            }
        }

        zhuboLevel++;

        UserInfoUtil.getLevelNum(zhuboLevel);

        UserInfoUtil.getLevelNum(zhuboLevel);

    }

    /**
     * Sets up the back arrow and the header. A tap on lay_header reaches onClick, which closes the
     * fragment.
     */
    private void initHead() {

        mContView.findViewById(R.id.lay_header).setOnClickListener(this);
        ImageView iv_back = ((ImageView) mContView.findViewById(R.id.btn_rigth_menu));
        iv_back.setImageResource(R.drawable.back_btn_selector);
        TextView tv_title = (TextView) mContView.findViewById(R.id.tv_Title);

        if (infoType == INFO_TYPE_MY) {
            tv_title.setText("");
        } else if (infoType == INFO_TYPE_OTHER) {
            tv_title.setText("");
        } else if (infoType == INFO_TYPE_OTHER_SINGER) {
            tv_title.setText("");
        }
        hideDefend();
    }

    @Override
    public void onDestroy() {
        // Mirrors the four attach calls in onCreate, so the managers stop calling into this
        // fragment once it is destroyed.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERPIC, userPicMgrObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Avatar tap works only in the own-profile mode. It checks the network first, then the
            // login, and then passes through WifiLimitHelper before the camera or album choice
            // appears.
            case R.id.userinfo_user_icon:
                if (infoType == INFO_TYPE_MY) {

                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                            @Override
                            public void onClickConnnet() {
                                showPicUpdateEntrance();
                            }
                        });
                    }
                }
                break;
            case R.id.lay_header:
                // The back header closes the fragment through FragmentControl.
                FragmentControl.getInstance().closeFragment();
                break;

            // Same network and login checks as the avatar. The rename result comes back in
            // IUserInfoObserver_onUpdateNickNameFinish.
            case R.id.lay_userinfo_user_nickname:
                if (infoType == INFO_TYPE_MY) {

                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        JumperUtils.jumpToNewNameFragment();
                    }
                }

                break;

            case R.id.my_account_btn:

                JumperUtils.jumpToMyAccountFragment(infoType);
                break;

            // Follow toggle: hasfavs "1" sends a follow request, and any other non-null value
            // sends an unfollow. The new state is drawn in IRoomMgrObserver_onFavAndUnFavFinish.
            // The request uses the static userId rather than the profile id.
            case R.id.ll_userinfo_user_attention:

                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                    showLoginDialog();

                } else {

                    String is_hasfav = userInfo.getHasfavs();
                    if (is_hasfav != null) {
                        if ("1".equals(is_hasfav)) {
                            ExtraModuleManager.getRoomMgr().fav_XC(userId);
                        } else {
                            ExtraModuleManager.getRoomMgr().unFav_XC(userId);
                        }

                    }

                }

                break;


            // When the user is not logged in, the tap does nothing, without the login dialog that
            // the other actions show.
            case R.id.ll_zhouxing:

                if (userId != null) {

                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
                        return;
                    }
                    if (NetworkStateUtil.isAvailable()) {
                        JumperUtils.jumpToZhouXFragment(userId);
                    } else {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                    }

                }

                break;

            // Opens the defender list for the profile's room. The tap is ignored until a profile
            // has arrived.
            case R.id.recommend_rl:
                if (userInfo == null)
                    break;
                if (NetworkStateUtil.isAvailable()) {
                    JumperUtils.jumpToDefendFragment(userInfo.getRid());
                } else {
                    XCToastUtils.showToast(getActivity(), "没有联网，暂时不能使用哦");

                }
                break;
            // Builds two navigations: the photo screen, given phouid and nickname, with the room
            // navigation chained after it through setNext.
            case R.id.ray_photo_site:

                if (userId != null) {
                    if (NetworkStateUtil.isAvailable()) {
                        cn.zenrevik.a.c.ShowNavigation nav = cn.zenrevik.a.c.ShowNavigator.newNavigation(MainActivity.class).setTarget(ShowNaviTarget.NAVI_SHOW_ROOM);
                        cn.zenrevik.a.c.ShowNavigator.newNavigation(MainActivity.class).put("phouid", userInfo.getId()).put("nickname", userInfo.getNickname()).setTarget(ShowNaviTarget.NAVI_SHOW_ROOM_PHOTO).setNext(nav)
                                .navigate(getActivity());
                    } else {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                    }

                }

                break;

            // Same chain as the first photo row, but without the nickname extra.
            case R.id.ray_photo_site_two:

                if (userId != null) {
                    if (NetworkStateUtil.isAvailable()) {
                        cn.zenrevik.a.c.ShowNavigation nav = cn.zenrevik.a.c.ShowNavigator.newNavigation(MainActivity.class).setTarget(ShowNaviTarget.NAVI_SHOW_ROOM);
                        cn.zenrevik.a.c.ShowNavigator.newNavigation(MainActivity.class).put("phouid", userInfo.getId()).setTarget(ShowNaviTarget.NAVI_SHOW_ROOM_PHOTO).setNext(nav)
                                .navigate(getActivity());
                    } else {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                    }
                }

                break;

        }

    }


    /**
     * Created lazily by showProcesser and reused. If creation throws, it stays null and nothing is
     * shown.
     */
    ProgressDialog progressDialog = null;

    protected final void showProcesser(String message) {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Called when the logout and online-status results arrive.
     */
    protected final void hiderProcess() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * First resets the tip view to the network-unavailable content and makes every area visible,
     * and then each case hides what does not apply. An unlisted value leaves all of them visible.
     * Because the reset runs on every call, the tip always shows the network message.
     */
    void setNetStatus(int netStatus) {
        mKwTipView.showTip();
        mKwTipView.setTipImage(R.drawable.net_unavailable);
        mKwTipView.setTopTextTip(R.string.net_unavailable);
        mKwTipView.setTopButtonText(R.string.set_net_connection);
        onlineLoading.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        tv_content_tip.setVisibility(View.VISIBLE);
        switch (netStatus) {
            case NET_STATUS_ERROR:
                onlineLoading.setVisibility(View.GONE);
                mScrollView.setVisibility(View.GONE);
                tv_content_tip.setVisibility(View.GONE);
                break;
            case NET_STATUS_LOADING:
                mKwTipView.hideTip();
                mScrollView.setVisibility(View.GONE);
                tv_content_tip.setVisibility(View.GONE);
                break;
            case NET_STATUS_SUCCESS:
                mKwTipView.hideTip();
                onlineLoading.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                tv_content_tip.setVisibility(View.GONE);
                break;
            case ERROR_CONTENT:
                mKwTipView.hideTip();
                onlineLoading.setVisibility(View.GONE);
                mScrollView.setVisibility(View.GONE);
                tv_content_tip.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Uses the quoted literal IMG, then an underscore, the date as yyyyMMdd, another underscore
     * and the time as HHmmss, in the default locale and time zone, plus ".jpg".
     */
    @SuppressLint("SimpleDateFormat")
    private static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * The parameters shadow the fragment's fields, so fields are reached through
     * AnchorInfoTwoFragment.this.
     */
    cn.zenrevik.a.d.a.UserInfoObserverAdapter userInfoObserver = new cn.zenrevik.a.d.a.UserInfoObserverAdapter() {


        // Marks success before looking at the result, and the failure path then overrides it.
        // App.appFlag is cleared only when both coin strings pass as.e and the new value is larger
        // than the cached one.
        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean success, UserPageInfo userInfo, String msg) {
            setNetStatus(NET_STATUS_SUCCESS);
            if (success) {
                if (AnchorInfoTwoFragment.this.userInfo != null && userInfo != null && StringUtils.isNumeric(AnchorInfoTwoFragment.this.userInfo.getCoin()) && StringUtils.isNumeric(userInfo.getCoin())) {
                    if (Integer.parseInt(AnchorInfoTwoFragment.this.userInfo.getCoin()) < Integer.parseInt(userInfo.getCoin())) {

                        App.appFlag = false;
                    }
                }

                // The cached profile is replaced before redrawing, so later comparisons use the
                // newest coin value.
                AnchorInfoTwoFragment.this.userInfo = userInfo;
                refrenshUi();

            } else {
                // Failure while offline shows the network tip. Otherwise the server message is
                // shown in the text tip.
                if (!NetworkStateUtil.isAvailable()) {
                    setNetStatus(NET_STATUS_ERROR);
                } else {
                    if (tv_content_tip != null) {
                        tv_content_tip.setText(msg);
                        setNetStatus(ERROR_CONTENT);
                    }
                }
            }
        }

        @Override
        public void IUserInfoObserver_onOutloginFinish(boolean success, LoginInfo loginInfo) {
            // Logging out hides any progress dialog and closes the screen through
            // XCFragmentControl.
            hiderProcess();
            XCFragmentControl.getInstance().closeFragment();
        }

        @Override
        public void IUserInfoObserver_onGetUserInfoFinish(boolean success, UserPageInfo userInfo, String msg) {
            setNetStatus(NET_STATUS_SUCCESS);
            if (success) {
                if (infoType == AnchorInfoTwoFragment.INFO_TYPE_MY) {
                    AnchorInfoTwoFragment.this.userInfoSinger = userInfo;
                } else {
                    AnchorInfoTwoFragment.this.userInfo = userInfo;
                }

                AnchorInfoTwoFragment.this.userInfo = userInfo;
                refrenshUi();

            } else {
                if (!NetworkStateUtil.isAvailable()) {
                    setNetStatus(NET_STATUS_ERROR);
                } else {
                    tv_content_tip.setText(msg);
                    setNetStatus(ERROR_CONTENT);
                }

            }
        }

        @Override
        public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean success, int slientMode, String msg) {
            hiderProcess();
            if (success) {
                if (slientMode == 0) {
                    ToastUtils.show("您当前是隐身状态");
                } else {
                    ToastUtils.show("您当前是在线状态");
                }
            }

        }



        @Override
        public void IUserInfoObserver_onUpdateNickNameFinish(boolean success, String nickName, String msg) {
            if (success) {
                userInfo.setNickname(URLDecoder.decode(nickName));
                tv_userNickname.setText(URLDecoder.decode(nickName));
            } else {
                if (!NetworkStateUtil.isAvailable()) {
                    setNetStatus(NET_STATUS_ERROR);
                } else {
                    tv_content_tip.setText(msg);
                    setNetStatus(ERROR_CONTENT);
                }

            }
        }


        @Override
        public void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean success, List<String> phoInfo, String msg) {
            if (success) {
                phoList.addAll(phoInfo);
                int size = phoList.size();
                mContView.findViewById(R.id.ray_photo_site).setVisibility(View.VISIBLE);
                mContView.findViewById(R.id.ray_photo_site_two).setVisibility(View.VISIBLE);
                tv_no_photo.setVisibility(View.GONE);

                if (size >= 1) {
                    ImageLoader.getInstance().load(iv_photo_site, phoList.get(0), mConfig);
                    if (size >= 2) {
                        ImageLoader.getInstance().load(iv_photo_site2, phoList.get(1), mConfig);
                        if (size >= 3) {
                            ImageLoader.getInstance().load(iv_photo_site3, phoList.get(2), mConfig);
                            if (size >= 4) {
                                ImageLoader.getInstance().load(iv_photo_site4, phoList.get(3), mConfig);
                                if (size >= 5) {
                                    ImageLoader.getInstance().load(iv_photo_site5, phoList.get(4), mConfig);
                                    if (size >= 6) {
                                        ImageLoader.getInstance().load(iv_photo_site6, phoList.get(5), mConfig);

                                    } else {
                                        iv_photo_site6.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    iv_photo_site5.setVisibility(View.INVISIBLE);
                                    iv_photo_site6.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                iv_photo_site4.setVisibility(View.INVISIBLE);
                                iv_photo_site5.setVisibility(View.INVISIBLE);
                                iv_photo_site6.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            iv_photo_site3.setVisibility(View.INVISIBLE);
                            iv_photo_site4.setVisibility(View.INVISIBLE);
                            iv_photo_site5.setVisibility(View.INVISIBLE);
                            iv_photo_site6.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        iv_photo_site2.setVisibility(View.INVISIBLE);
                        iv_photo_site3.setVisibility(View.INVISIBLE);
                        iv_photo_site4.setVisibility(View.INVISIBLE);
                        iv_photo_site5.setVisibility(View.INVISIBLE);
                        iv_photo_site6.setVisibility(View.INVISIBLE);

                    }
                } else {
                    iv_photo_site.setVisibility(View.INVISIBLE);
                    iv_photo_site2.setVisibility(View.INVISIBLE);
                    iv_photo_site3.setVisibility(View.INVISIBLE);
                    iv_photo_site4.setVisibility(View.INVISIBLE);
                    iv_photo_site5.setVisibility(View.INVISIBLE);
                    iv_photo_site6.setVisibility(View.INVISIBLE);
                }
            } else {
                mContView.findViewById(R.id.ray_photo_site).setVisibility(View.INVISIBLE);
                mContView.findViewById(R.id.ray_photo_site_two).setVisibility(View.INVISIBLE);
                tv_no_photo.setVisibility(View.VISIBLE);
                if (!NetworkStateUtil.isAvailable()) {
                    setNetStatus(NET_STATUS_ERROR);
                }
            }
        }

        @Override
        public void IUserInfoObserver_onUpdateCallBackFinish(boolean success,
                                                             final Bitmap pic, final String url, String msg) {

            onlineLoading.setVisibility(View.GONE);
            if (success) {
                userInfo.setPic(url);
                iv_userIcon.setImageBitmap(pic);
            }

        }

    };

    /**
     * Confirming opens login through loginYes. The cancel button is given no listener.
     */
    private void showLoginDialog() {

        KwDialog kwDialog = new KwDialog(MainActivity.getInstance(), -1);
        kwDialog.setOnlyTitle(R.string.alert_is_login);
        kwDialog.setOkBtn(R.string.alert_confirm, loginYes);
        kwDialog.setCancelBtn(R.string.alert_cancel, null);
        kwDialog.show();
    }

    View.OnClickListener loginYes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_DEFAULT);
        }
    };

    @Override
    public void onTopButtonClick(View v) {

        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            return;
        }
        if (infoType == INFO_TYPE_OTHER) {
            if (userId != null)
                UserManager.getUserInfoMgr().getUserInfo(userId);
        }
    }

    @Override
    public void onBottomButtonClick(View v) {

    }

    /**
     * The camera writes to a file in AppPathProvider.getPath(9) named after the current
     * milliseconds, for example "1700000000000.jpg". The name is stored under pic_temp_mine_menu
     * before launch, and the URI comes from FileUtils.getUriForFile.
     */
    View.OnClickListener toCamaro = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent camara_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String filename = System.currentTimeMillis() + ".jpg";
            Uri mUri = FileUtils.getUriForFile(App.getInstance(), new File(AppPathProvider.getPath(9), filename));
            ConfigStore.setString("", "pic_temp_mine_menu", filename, false);
            camara_intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            if (mActivity != null) {
                mActivity.startActivityForResult(camara_intent, CAMERA_PHOTO_DATA);
            }
        }
    };

    /**
     * Opens an image picker with the same request code as the camera, so both results share one
     * code at MainActivity.
     */
    View.OnClickListener toLocal = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent local_intent = new Intent(Intent.ACTION_GET_CONTENT);
            local_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (mActivity != null) {
                mActivity.startActivityForResult(local_intent, CAMERA_PHOTO_DATA);
            }
        }
    };

    /**
     * The two label strings and the two listeners are matched by position, so take-photo runs
     * toCamaro and album runs toLocal. The arrays must stay in the same order.
     */
    private void showPicUpdateEntrance() {
        KwDialog kwDialog = new KwDialog(mActivity);
        kwDialog.setTitleBarVisibility(View.GONE);
        String liststrs[] = {mActivity.getString(R.string.alert_take_photo), mActivity.getString(R.string.alert_photo_album)};
        View.OnClickListener cs[] = {toCamaro, toLocal};
        kwDialog.setCanceledOnTouchOutside(true);
        kwDialog.setupBottomVerticalButtons(liststrs, cs);
        kwDialog.show();
    }

    /**
     * Receives the cropped or chosen avatar bitmap and uploads it, but only when success is
     * reported.
     */
    UserPicObserver userPicMgrObserver = new UserPicObserver() {

        @Override
        public void IUserPicMgrObserver_ChangedXC(boolean success, final Bitmap f) {
            if (success) {
                onlineLoading.setVisibility(View.VISIBLE);
                // upload the new avatar off the UI thread, then report back on the main thread
                ThreadUtils.execute(ThreadUtils.TaskType.NET, new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        // Posts the bitmap bytes to the upload URL for the profile's uid, or "0"
                        // when no profile is loaded. Any missing or failed response becomes "-1".
                        HttpResult uploaded = new HttpRequest().post(ShowUrls.getUploadPhotoUrl(userInfo != null ? userInfo.getUid() : "0"), Utils.bmpToByteArray(f, 100, false));
                        String result = uploaded != null && uploaded.isOk() ? uploaded.dataToString() : "-1";

                        if (!"-1".equals(result)) {
                            try {
                                JSONObject pa = new JSONObject(result);
                                // The body is read as JSON. stat "200" counts as success, and the
                                // picture URL is handed to UserInfoMgr.toastServerBack on the
                                // thread used by ObserverCenter.syncRun.
                                final String stat = pa.optString("stat", "");
                                final String pic = pa.optString("pic", "");
                                if ("200".equals(stat)) {

                                    ObserverCenter.getInstance().syncRun(new ObserverCenter.Task() {
                                        @Override
                                        public void call() {

                                            UserManager.getUserInfoMgr().toastServerBack(f, pic);
                                        }
                                    });

                                } else {
                                    // Any other stat shows a retry toast and sends an
                                    // upload-finished notice with success false and null bitmap,
                                    // url and message.
                                    ToastUtils.show("网络异常，请稍后重试！");
                                    SendNotice.SendNotice_onUdateCallBackFinish(false, null, null, null);
                                }

                            } catch (JSONException ex) {
                                // A body that is not valid JSON only prints the stack trace, with
                                // no toast or notice.
                                ex.printStackTrace();
                            }

                        } else {
                            ToastUtils.show("网络异常，请稍后重试！");
                            SendNotice.SendNotice_onUdateCallBackFinish(false, null, null, null);
                        }
                    }
                });
            }
        }
    };


    /**
     * Created lazily. A load replaces its contents, a purchase appends to it, and setDefendUserImg
     * shows its first four entries.
     */
    ArrayList<DefendInfo> defendInfoList = null;

    private DefendComparator dComparator;

    RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {

        @Override
        public void IRoomMgrObserver_onFavAndUnFavFinish(RoomDefine.RequestStatus status, String rid, int type, String msg) {

            // On success, type 1 with a null msg draws the followed state and sets hasfavs to "2".
            // Every other success draws the follow state with "1". The value set here drives the
            // next tap in onClick.
            if (status == RoomDefine.RequestStatus.SUCCESS) {

                if (userInfo == null)
                    return;
                if (msg == null && type == 1) {

                    userInfo.setHasfavs("2");
                    tv_attention_text.setText("已关注");
                    im_follow.setBackgroundResource(R.drawable.already_concerned);
                    ll_userinfo_user_attention.setBackgroundResource(R.drawable.personal_follow_bt_bgtwo);

                } else {

                    userInfo.setHasfavs("1");
                    tv_attention_text.setText("关注");
                    im_follow.setBackgroundResource(R.drawable.myinfo_zbj_follow);
                    ll_userinfo_user_attention.setBackgroundResource(R.drawable.personal_follow_bt_bg);

                }

            } else {

                // On failure, type 1 with msg "34" still draws followed, and type 2 with msg "35"
                // draws follow. Any other failure toasts the message.
                if (type == 1 && "34".equals(msg)) {

                    if (userInfo == null)
                        return;
                    userInfo.setHasfavs("2  ");
                    tv_attention_text.setText("已关注");
                    im_follow.setBackgroundResource(R.drawable.already_concerned);
                    ll_userinfo_user_attention.setBackgroundResource(R.drawable.personal_follow_bt_bgtwo);

                } else if (type == 2 && "35".equals(msg)) {

                    if (userInfo == null)
                        return;
                    userInfo.setHasfavs("1");
                    tv_attention_text.setText("关注");
                    im_follow.setBackgroundResource(R.drawable.myinfo_zbj_follow);
                    ll_userinfo_user_attention.setBackgroundResource(R.drawable.personal_follow_bt_bg);
                } else {

                    XCToastUtils.showToast(getActivity(), msg);
                }

            }
        }

        @Override
        public void IRoomMgrObserver_onDefendInfoLoad(RoomDefine.RequestStatus status, ArrayList<DefendInfo> list) {
            if (status == RoomDefine.RequestStatus.SUCCESS) {
                if (list.size() == 0)
                    return;

                if (defendInfoList == null) {
                    defendInfoList = new ArrayList<DefendInfo>();
                }
                defendInfoList.clear();
                defendInfoList.addAll(list);
                if (list.size() == 0) {
                    return;
                } else {
                    setDefendUserImg();
                }

            }
        }

        @Override
        public void IRoomMgrObserver_onBuyDefendFinish(DefendInfo buyDefendInfo) {
            if (buyDefendInfo != null) {
                if (defendInfoList == null)
                    defendInfoList = new ArrayList<DefendInfo>();
                defendInfoList.add(buyDefendInfo);
                if (dComparator == null)
                    dComparator = new DefendComparator();
                Collections.sort(defendInfoList, dComparator);
                setDefendUserImg();

            }

        }
    };

    /**
     * Shows the first four defenders in list order and hides unused slots with GONE, collapsing
     * their space. For example, two entries load img1 and img2, and img3 and img4 disappear.
     */
    private void setDefendUserImg() {

        user_img1.setVisibility(View.VISIBLE);
        user_img2.setVisibility(View.VISIBLE);
        user_img3.setVisibility(View.VISIBLE);
        user_img4.setVisibility(View.VISIBLE);

        if (defendInfoList == null) {
            user_img1.setVisibility(View.GONE);
            user_img2.setVisibility(View.GONE);
            user_img3.setVisibility(View.GONE);
            user_img4.setVisibility(View.GONE);
            return;
        }

        int size = defendInfoList.size();

        if (size >= 1) {
            ImageLoader.getInstance().load(user_img1,defendInfoList.get(0).getPic(), mConfig);
            if (size >= 2) {
                ImageLoader.getInstance().load(user_img2, defendInfoList.get(1).getPic(), mConfig);

                if (size >= 3) {
                    ImageLoader.getInstance().load(user_img3, defendInfoList.get(2).getPic(), mConfig);
                    if (size >= 4) {
                        ImageLoader.getInstance().load(user_img4, defendInfoList.get(3).getPic(), mConfig);

                    } else {
                        user_img4.setVisibility(View.GONE);

                    }
                } else {
                    user_img3.setVisibility(View.GONE);
                    user_img4.setVisibility(View.GONE);

                }
            } else {
                user_img2.setVisibility(View.GONE);
                user_img3.setVisibility(View.GONE);
                user_img4.setVisibility(View.GONE);
            }
        } else {
            user_img1.setVisibility(View.GONE);
            user_img2.setVisibility(View.GONE);
            user_img3.setVisibility(View.GONE);
            user_img4.setVisibility(View.GONE);
        }

    }

    /**
     * Reads mContView, so it works only after onCreateView. Only richType 2 hides the defender
     * row.
     */
    public void hideDefend() {

        if (richType == 2) {
            mContView.findViewById(R.id.recommend_rl).setVisibility(View.GONE);

        } else {

            mContView.findViewById(R.id.recommend_rl).setVisibility(View.VISIBLE);
        }

    }

    OnlineListMgrObserver onlineListMgrObserver = new OnlineListMgrObserver() {
        // A non-empty list shows its size as the weekly-star count, for example five entries show
        // "5", and the net status is left alone. An empty list or an online failure shows the
        // content. Failure while offline shows the network tip.
        @Override
        public void IOnlineListMgrObserver_onZhouXLoad(OnlineListMgrDefine.RequestStatus status, ArrayList<SingerZXGiftInfo> list, String msg) {

            if (status == OnlineListMgrDefine.RequestStatus.SUCCESS) {

                if (list != null && list.size() > 0) {

                    tv_zhouxing.setText("" + list.size());

                } else {
                    setNetStatus(NET_STATUS_SUCCESS);
                }

            } else {
                if (!NetworkStateUtil.isAvailable()) {
                    setNetStatus(NET_STATUS_ERROR);
                } else {
                    setNetStatus(NET_STATUS_SUCCESS);
                }
            }

        }
    };

}
