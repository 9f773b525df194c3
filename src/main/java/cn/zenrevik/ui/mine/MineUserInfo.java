/*
 * Drives the user header of the "mine" page, switching it between logged-in and logged-out layouts
 * and keeping the VIP icon, sign buttons and VIP tip panel in step with account events.
 * initOnCreateView finds the views, registers the observers through attachMsgs and then runs
 * toInitMineUserInfo. On first entry that method can restore a saved auto-login from ConfigStore;
 * on later entries it redraws the header from UserManager. After that, login, logout, VIP, pay and
 * download events arrive through the observer fields and update the shared view fields and cached
 * ConfigStore keys. detachMsgs, called from onDestroyView, must undo attachMsgs before the
 * observers can be registered again.
 */
package cn.zenrevik.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.TalentInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.KwTextProgressBar;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mobilead.LoginStatisticsUtils;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipTipsInfo;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.ui.mine.widget.TalentLayout;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.RoundedImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.listener.ImageLoadListener;
import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.Task2;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.ICloudObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.IUserPicMgrObserver;
import app.core.mod.observer.KwPayObserver;
import app.core.messages.observers.Lifecycle;
import cn.zenrevik.core.observers.KSingObserver;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.core.observers.VipObserver;
import app.user.social.SocialUtils;
import app.login.store.LoginInfoDbHelper;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.MusicChargeManager.DownloadCountCallback;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayConstants;
import core.lib.vip.charge.VipTipsHelper;
import app.core.vip.charge.ChargeSwitch;

import ext.media.image.info.PlayerUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every header view and registers itself for avatar and cloud
 * events; the other observer roles live in field instances, so detachMsgs can remove the same
 * objects that attachMsgs added.
 */
public class MineUserInfo implements View.OnClickListener,
        IUserPicMgrObserver, ICloudObserver {

    private static final String TAG = "MineUserInfo";
    /**
     * May start as null; onResume fills it in from the given MineFragment only when it is still
     * null.
     */
    public Fragment fragment;

    public static final int CROP = 19;
    public static final int CROP_PICTURE = 20;
    private String updateHeadTypeString;
    private String updateUid;
    private String updateSid;
    private String accessToken;
    private Bitmap updateBitmap = null;
    public static String UHEADPIC_CACHE_CATEGORY = "SMALLPIC_CACHE";
    private LinearLayout isLoginLayout;
    private ViewGroup unLoginLayout;// 未登录布局需要特殊处理
    private KwDialog dialog;
    private ImageOptions2 mConfig;
    private SimpleDraweeView isLoginHeadPic;
    private TextView isLoginUname, isLoginUId;
    private TalentLayout talentLayout;
    private View sign;
    private View unLoginSignView, mLoginSignView;
    private View signUnlogin;
    private RoundedImageView unLoginHeadPic;
    private ImageView isVipUserIcon;

    /**
     * True while no observers are registered. attachMsgs sets it to false and detachMsgs sets it
     * back, so an attach or detach called twice in a row logs and does nothing.
     */
    private boolean msgCal = true;
    private AnimationDrawable frameAnimation = null;
    /**
     * Index into unLoginDesc chosen at random in initOnCreateView; the login click logs it
     * one-based, so index 2 is sent as 3.
     */
    private int unLoginDescIndex = 0;
    /**
     * Lets toInitMineUserInfo take its auto-login path only on the first call for this instance.
     */
    private Boolean isFirstCome = true;
    /**
     * Master switch for the VIP icon, set by isShowVip(boolean); showPayInfoLayout hides the icon
     * whenever it is false.
     */
    private boolean isShowVip = false;
    private View rlMusicBag;
    private TextView tvMusicBagStatus;
    private KwTextProgressBar kpbMusicBagStatus;
    private View tvMusicBagLogin;
    private boolean isNormalUser;
    /**
     * Four prompt texts for the logged-out header; initOnCreateView shows one of them, picked at
     * random.
     */
    private String[] unLoginDesc = new String[]{
            "手机电脑随时同步",
            "不限量下载无损歌曲",
            "享受个性化歌曲推荐",
            "解锁更多特权",
    };
    private Dialog mBindNewDialog;
    private View mVipTipsView;
    private TextView tvVipTitle;
    private ImageView tvVipButton;
    private ImageView ivVipCancelView;
    private ImageView ivVipSplitView;
    private long mExpireTime = 0;
    /**
     * Result handler for MusicChargeManager.fetchDownloadCount. Both callbacks defer their work
     * through ObserverCenter.asyncRun instead of doing it inside the callback.
     */
    private DownloadCountCallback mPayVipSongsListener = new DownloadCountCallback() {

        @Override
        public void onSuccess(final boolean success, final long uid, final int used, final int remain) {
            ObserverCenter.getInstance().asyncRun(new Task2() {
                @Override
                public void call() {
                    UserInfo user = null;
                    // Any status other than STATUS_LOGOUT counts as a present user, offline
                    // included.
                    if (UserManager.getUserInfoMgr().getUserInfo().getLoginStatus() != UserInfo.STATUS_LOGOUT) {
                        user = UserManager.getUserInfoMgr().getUserInfo();
                    }
                    // On failure, or with no user, both cached keys are reset to -1, so a later
                    // showPayInfoLayoutByCache reads -1 rather than an older account's numbers.
                    if (user == null || !success) {
                        updateMusicBagStatus(-1, -1);
                        ConfigStore.setInt("", "key_vip_songs_left", -1, false);
                        ConfigStore.setInt("", "key_vip_songs_total", -1, false);
                        return;
                    } else if (user.getUid() != uid) {
                        return;
                    }
                    ConfigStore.setInt("", "key_vip_songs_left", used, false);
                    ConfigStore.setInt("", "key_vip_songs_total", remain, false);
                    updateMusicBagStatus(used, remain);
                }
            });
        }

        @Override
        public void onNoLogin() {

            ObserverCenter.getInstance().asyncRun(new Task2() {
                @Override
                public void call() {
                    updateMusicBagStatus(-1, -1);
                }
            });
        }
    };

    public MineUserInfo(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * True only when UserInfoMgr reports status 1 or 2; any other value counts as not logged on,
     * and toUpdateMineUserInfo then skips its redraw.
     */
    private boolean isUserLogon() {
        int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        if (loginStatus == 1 || loginStatus == 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void IUserPicMgrObserver_Completed(boolean isSuccess, String uid) {
    }

    @Override
    public void IUserPicMgrObserver_ChangedXC(boolean isSuccess, Bitmap avatar) {
    }

    /**
     * Passes the uid string to ImageLoader as the image source for the logged-in avatar, then
     * closes any pending dialog.
     */
    @Override
    public void IUserPicMgrObserver_Changed(String uid) {
        ImageLoader.getInstance().load(isLoginHeadPic, uid, mConfig);
        dismissDialog();
    }

    /**
     * Clears the field after dismissing, so repeated calls are no-ops.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Reacts only to the "ksing_nickname" and "ksing_talent" keys and ignores any other key; each
     * update is skipped while its view is still null, before initOnCreateView has run.
     */
    private KSingObserver mUserObserver = new KSingObserver() {
        public void onKSingUserInfoChanged(final String key) {

            if (isLoginUname != null) {
                if ("ksing_nickname".equals(key)) {
                    String uname = UserManager.getUserInfoMgr().getUserInfo().getNickName();
                    isLoginUname.setText(uname);
                }
            }

            if (talentLayout != null && "ksing_talent".equals(key)) {
                talentLayout.setTalentInfo(UserManager.getUserInfoMgr().getUserInfo().getTalentInfo());
            }
        }
    };

    /**
     * Registers seven subscriptions. initOnCreateView calls it before toInitMineUserInfo, so a
     * login notification sent during auto-login already reaches userInfoObserver.
     */
    public void attachMsgs() {
        if (msgCal) {
            ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_KSINGUSERINFO, mUserObserver);
            ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERPIC, this);
            ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
            ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_VIP, vipObserver);
            ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CLOUD, this);
            ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_KWPAY, payObserver);
            ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
            msgCal = false;
        } else {
            AppLogger.logToDebugFile(TAG, "CAN NOT ATTACHMSG,MSG NOW EXITS！");
        }

    }


    /**
     * Removes exactly the instances attachMsgs added; because they are fields rather than new
     * objects, the detach matches the earlier attach.
     */
    public void detachMsgs() {
        if (!msgCal) {
            ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_KSINGUSERINFO, mUserObserver);
            ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERPIC, this);
            ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
            ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_VIP, vipObserver);
            ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CLOUD, this);
            ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_KWPAY, payObserver);
            ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
            msgCal = true;
        } else {
            AppLogger.logToDebugFile(TAG, "CAN NOT DETACHMSG,MSG NOW NOT EXIT！");
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id; every id handled here belongs to a view that initOnCreateView
        // gives this listener.
        int id = v.getId();
        if (id == R.id.local_unlogin_status) {
            if (fragment != null) {
                // The page event is logged only when a fragment is present, but the login jump
                // below runs either way.
                ActivityHelper.logPageEvent(fragment.getActivity(), "loginIn");
            }
            LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_MINE,
                    2, null);

            // Logs which prompt text was on screen when the user tapped, using the one-based
            // index.
            LoginStatisticsUtils.sendLog("text_ad_4102", 2, unLoginDescIndex + 1);
        } else if (id == R.id.local_islogin_status) {
            // The logged-in header opens the user center only when the VIP switch is on; otherwise
            // the tap does nothing.
            if (MusicChargeUtils.isVipSwitchOn()) {
                LoginHelper.jumpToUserCenter(null);
            }
        } else if (id == R.id.rlMusicBag) {//点击音乐包

            // isNormalUser decides between the VIP pay page and the VIP guide page.
            if (isNormalUser) {
                JumperUtils.JumpToWebOpenVipAccFragment(ChargeSwitch.vipPayUrl,
                        PayConstants.PayAction.OPEN_VIP,
                        PayConstants.UsageKind.DOWNLOAD,
                        "my_open");
            } else {
                JumperUtils.JumpToWebVipGuidePayFragment();
            }
        } else if (id == R.id.tvMusicBagLogin) {
            JumperUtils.JumpToWebOpenVipAccFragment(ChargeSwitch.vipPayUrl,
                    PayConstants.PayAction.OPEN_VIP,
                    PayConstants.UsageKind.DOWNLOAD,
                    "my_open");
        } else if (id == R.id.tv_sign || id == R.id.tv_sign_unlogin) {
            // With no network the tap only shows a toast and stops.
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.show(R.string.net_error);
                return;
            }
            // The sign request goes out at once on Wi-Fi, or when Wi-Fi-only mode is off.
            // Otherwise checkNetworkThenRun sends it from onClickConnect, which needs a non-null
            // fragment to supply the activity.
            if (NetworkStateUtil.isWifi() || !NetworkStateUtil.isOnlyWifiConnect()) {
                UserSignManager.newInstance().userSign("1");
            } else {
                SocialUtils.checkNetworkThenRun(fragment.getActivity(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        UserSignManager.newInstance().userSign("1");
                    }
                });
            }
        }
    }

    private void updateMusicBagStatus(int used, int remain) {

    }

    /**
     * 从输入流中读取全部数据，并按指定编码转成字符串
     */
    public static String readData(InputStream inStream, String charsetName)
            throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return new String(data, charsetName);
    }

    /**
     * Returns null for an empty id or when CacheManager has no path for the type and id; otherwise
     * decodes the cached file through decodeFileScaled with a 300 by 300 bound.
     */
    public static Bitmap readHeadPicFromCache(String type, String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String uHeadPath = CacheManager.getInstance().getFilePath(type, id);
        if (uHeadPath == null) {
            return null;
        }
        return ImageUtils.decodeFileScaled(uHeadPath, 300, 300);
    }

    /**
     * Detaching here resets msgCal, so a later initOnCreateView can attach the observers again.
     */
    public final void onDestroyView() {
        AppLogger.logToDebugFile(TAG, "onDestroyView");
        detachMsgs();
    }

    /**
     * On the first call it either restores a saved auto-login or, when cached VIP info exists,
     * reloads it with a 500 argument. In both cases it returns without redrawing. Every later call
     * redraws through toUpdateMineUserInfo.
     */
    private void toInitMineUserInfo() {

        if (isFirstCome) {
            // 首次检测是否为自动登陆
            if (ConfigStore.getBoolean("", "login_auto_login", false)) {
                toHandleAutoLogin();
            } else if (MusicChargeUtils.getCurrentVipInfo() != null) {
                MusicChargeUtils.loadVipInfoWithRetry(500);
            }

            isFirstCome = false;
            return;
        }

        toUpdateMineUserInfo();
    }

    private void toHandleAutoLogin() {
        // Clicks on the logged-out header are disabled first so no second login can start during
        // the restore; userInfoObserver turns them back on when a login result arrives.
        toProtectBeforeLoginSucc();

        String uname = ConfigStore.getString("", "login_username", "");
        String psw = ConfigStore.getString("", "login_password", "");
        // The "0" default makes parseInt give uid 0 when no login was saved; any unparsable value
        // also falls back to 0.
        String uid = ConfigStore.getString("", "login_uid", "0");
        String unickname = ConfigStore.getString("", "login_nickname", " ");
        String headPic = ConfigStore.getString("", "login_headpic", "");
        String sid = ConfigStore.getString("", "login_sid", "");
        TalentInfo talentInfo = new TalentInfo().loadFromCache();
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        // 置为自动登陆
        UserManager.getUserInfoMgr().setAutoLogin(1);

        // 判断是否有网络，处理两种情况
        if (!NetworkStateUtil.isAvailable()) {
            // 无网络环境
            userInfo.setUid(StringUtils.parseInt(uid, 0));
            userInfo.setSid("");// 未登录无凭证
            userInfo.setNickName(unickname);
            userInfo.setHeadPic(headPic);
            userInfo.setUserName(uname);
            userInfo.setPassword(psw);
            userInfo.setTalentInfo(talentInfo);
            // STATUS_OFFLINE is what makes toHandleLineStatusChange below fill the header from
            // this cached userInfo.
            userInfo.setLoginStatus(UserInfo.STATUS_OFFLINE);
            // 设置用户登陆方式为普通登陆
            userInfo.setLoginWay(UserInfo.LOGIN_WAY_NORMAL);
            UserManager.getUserInfoMgr().updateUserInfo(userInfo);

            toHandleLineStatusChange(false, userInfo);
            showPayInfoLayoutByCache();
            // Notifies every user-info observer, userInfoObserver included, of a successful login.
            // Since there is no network, that handler only applies the cached VIP state.
            ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(true, "", "-1");
                }
            });
        } else {
            // With a network the saved session, sid included, is loaded with status STATUS_LOGOUT
            // and doAutoLogin takes over; the header stays logged-out until the login observer
            // fires.
            userInfo.setUid(StringUtils.parseInt(uid, 0));
            userInfo.setSid(sid);
            userInfo.setNickName(unickname);
            userInfo.setUserName(uname);
            userInfo.setPassword(psw);
            userInfo.setTalentInfo(talentInfo);
            userInfo.setLoginStatus(UserInfo.STATUS_LOGOUT);
            UserManager.getUserInfoMgr().updateUserInfo(userInfo);

            UserManager.getUserInfoMgr().doAutoLogin();
        }

    }

    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String msg) {
            if (isLogin) {
                toHandleLineStatusChange(true, null);
            } else {
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_ONLINE) {
                    toHandleLineStatusChange(false, null);
                }
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg, String errorCode) {
            if (isSuccess) {
                AppLogger.logToDebugFile(TAG, "当前用户登录状态：" + ConfigStore.getString("", "login_type", "kong"));
                // 添加音乐包
                if (NetworkStateUtil.isAvailable()) {
                    toUpdateMineUserInfo();
                    showPayInfoLayoutByCache();
                    MusicChargeManager.getInstance().fetchDownloadCount(mPayVipSongsListener, true);
                } else {
                    showPayInfoLayoutByCache();
                }
                UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();

                // For a login started from the pay guide, the login page is closed and the guide
                // page reopens 500 ms later.
                if (UserInfo.SCENE_PAY_GUIDE.equals(userInfo.getLoginScene())) {
                    FragmentNavigator.getInstance().closeFragment(LoginKuwoFragment.class.getName(), true);
                    ObserverCenter.getInstance().asyncRunDelayed(500, new Task2() {

                        @Override
                        public void call() {
                            JumperUtils.JumpToWebVipGuidePayFragment();
                        }
                    });

                }
                if (NetworkStateUtil.isAvailable()) {
                    int userId = userInfo.getUid();
                    // Decides whether to call getVip. A stored 0 means no uid was ever recorded:
                    // for user 123, getVip(123) runs and 123 is stored. Another login as 123 skips
                    // it, and a login as 456 calls getVip(456) and stores 456. A negative stored
                    // value never triggers it.
                    int id = ConfigStore.getInt("", "bind_new_user_id", 0);
                    if (id == 0) {
                        getVip(userInfo.getUid());
                        ConfigStore.setInt("", "bind_new_user_id", userInfo.getUid(), false);
                    } else if (id > 0 && id != userId) {
                        getVip(userInfo.getUid());
                        ConfigStore.setInt("", "bind_new_user_id", userInfo.getUid(), false);
                    }
                }
                SocialUtils.checkTokenExpire(userInfo.getUid());
                LoginStatisticsUtils.sendLog("text_ad_4045", 1);
                LoginStatisticsUtils.saveLoginFrom(0);
                // current_login_uid holds the uid as text after a success, "-1" after a failed
                // login and "0" after logout.
                ConfigStore.setString("", "current_login_uid", userInfo.getUid() + "", false);
                UserManager.getUserInfoMgr().refreshTsVip();
                seveLoginInfo(userInfo);
                // Account sync starts 1000 ms after the login work above.
                ObserverCenter.getInstance().asyncRunDelayed(1000, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        UserManager.getAccountSyncMgr().onUserLogin();
                    }
                });
            } else {
                ConfigStore.setString("", "current_login_uid", "-1", false);
            }
            // Turns header clicks back on after toProtectBeforeLoginSucc disabled them, whether or
            // not the login succeeded.
            unLoginLayout.setClickable(true);
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String msg, int timeOutFlag) {
            toHandleLogout();
            showPayInfoLayout(false, "");
            UserSignManager.newInstance().clearDeviceSignData();
            ConfigStore.setString("", "current_login_uid", "0", false);
            refreshVipTips(true);
            ConfigStore.setBoolean("", "permit_jump_update_pwd", true, false);
            UserManager.getUserInfoMgr().setTsVipInfo(0);
            UserManager.getAccountSyncMgr().onUserLogout();
        }
    };

    private VipObserver vipObserver = new VipObserver() {
        @Override
        public void IVipMgrObserver_OnLoaded() {
            toUpdateMineUserInfo();
            MusicChargeManager.getInstance().fetchDownloadCount(mPayVipSongsListener, false);
            refreshVipTips(false);
        }

        @Override
        public void IVipMgrObserver_update(final long uid) {
            ObserverCenter.getInstance().asyncRun(new Task2() {

                @Override
                public void call() {
                    UserInfo user = null;
                    if (UserManager.getUserInfoMgr().getUserInfo().getLoginStatus() != UserInfo.STATUS_LOGOUT) {
                        user = UserManager.getUserInfoMgr().getUserInfo();
                    }
                    if (user == null) {
                        showPayInfoLayout(false, "");
                        return;
                    } else if (user.getUid() != uid) {
                        return;
                    }
                    showPayInfoLayout(true, "11");
                    updateVipStatus();
                }
            });
            ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_refreshVip();
                }
            });
            refreshVipTips(false);
        }
    };
    /**
     * Every purchase schedules checkUserPayByNewWork after 2500 ms. Albums and songs pass type 1,
     * VIP passes 3 and downloads pass 2.
     */
    private KwPayObserver payObserver = new KwPayObserverAdapter() {
        @Override
        public void IKwPay_BuyAlbums_Success(List<AlbumInfo> albums, String b_cart) {
            checkUserPayByNewWork(2500, 1);
        }

        @Override
        public void IKwPay_BuyMusics_Success(List<Music> datas, String b_cart, PayConstants.UsageKind payScene,
                                             boolean isActivity) {
            checkUserPayByNewWork(2500, 1);
            if (datas == null) {
                // A song purchase reported with a null list sets the ts_buy_tip_show flag and
                // refreshes the ts VIP state.
                ConfigStore.setBoolean("ixrovik_setting", "ts_buy_tip_show", true, true);
                UserManager.getUserInfoMgr().refreshTsVip();
            }
        }

        @Override
        public void IKwPay_BuyVip_Success(String b_cart) {
            checkUserPayByNewWork(2500, 3);
        }

        @Override
        public void IKwPay_ClientBuy_Success(String package_info) {
            UserManager.getUserInfoMgr().refreshTsVip();
        }
    };

    private Lifecycle downloadObserver = new Lifecycle() {
        @Override
        public void IDownloadObserver_OnListChanged(int size) {

        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            // Only state changes of non-local songs trigger a recount; null tasks or tasks without
            // music are ignored.
            if (task != null && task.music != null && !task.music.isLocalMusic()) {
                checkUserPayByNewWork(2500, 2);
            }
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

        }
    };

    /**
     * Returns at once when logged out and clamps a negative delay to 0. The type is read as bit
     * flags when the task runs: only bit 2 fetches song counts, so type 1 does nothing, while 2
     * and 3 (3 & 2 = 2) both fetch.
     */
    private void checkUserPayByNewWork(int delay, final int type) {
        UserInfo user = null;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGOUT) {
            user = UserManager.getUserInfoMgr().getUserInfo();
        }
        if (user == null) {
            return;
        }
        if (delay < 0) {
            delay = 0;
        }
        ObserverCenter.getInstance().asyncRunDelayed(delay, new Task2() {
            @Override
            public void call() {
                if ((type & 2) == 2) {
                    MusicChargeManager.getInstance().fetchDownloadCount(mPayVipSongsListener, false);
                }
            }
        });
    }
    //插入红点
    private void showSignPoint() {
    }

    /**
     * 处理登出
     */
    private void toHandleLogout() {
        // Swaps to the logged-out layout, clears the logged-in avatar and decodes the default
        // picture through the fragment's resources, so fragment must be set and attached.
        isLoginLayout.setVisibility(View.GONE);
        unLoginLayout.setVisibility(View.VISIBLE);
        unLoginLayout.setClickable(true);
        isLoginHeadPic.setImageBitmap(null);
        unLoginHeadPic.setImageBitmap(BitmapFactory.decodeResource(
                this.fragment.getResources(), R.drawable.default_people));
    }

    /**
     * 处理线上状态改变
     */
    private void toHandleLineStatusChange(boolean isLogin, UserInfo info) {
        if (isLogin) {
            isLoginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
        } else {
            isLoginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);

            int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
            // 离线登录时用缓存的用户信息填充
            if (info != null && loginStatus == UserInfo.STATUS_OFFLINE) {
                // 用户名
                String newUname = info.getUserName();
                String loginNickname = info.getNickName();

                // The name falls back from nickname to user name to an empty string: nickname ""
                // with user name "abc" shows "abc".
                String username = loginNickname;
                if (TextUtils.isEmpty(username)) {
                    username = newUname;
                    if (TextUtils.isEmpty(username)) {
                        username = "";
                    }
                }

                String uHeadPicName = info.getHeadPic();
                // The uid gets the same "ID：" prefix that toUpdateMineUserInfo uses.
                String uid = "ID：" + info.getUid();

                isLoginUname.setText(username);
                isLoginUId.setText(uid);
                ImageLoader.getInstance().load(isLoginHeadPic, uHeadPicName, mConfig);
                talentLayout.setTalentInfo(info.getTalentInfo());
            }
        }
    }

    /**
     * 处理登陆前的保护
     */
    private void toProtectBeforeLoginSucc() {
        // 禁用未登录点击
        unLoginLayout.setClickable(false);
    }

    private void toUpdateMineUserInfo() {
        // The guards run in order: logged-on status, then the views, since observers can fire
        // before initOnCreateView, then the user object.
        if (!isUserLogon()) {
            return;
        }
        if (isLoginLayout == null || unLoginLayout == null
                || isLoginUname == null || isLoginHeadPic == null) {
            return;
        }
        isLoginLayout.setVisibility(View.VISIBLE);
        unLoginLayout.setVisibility(View.GONE);
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo == null) {
            // 无效数据不处理
            return;
        }
        // 用户名
        String username = userInfo.getNickName() == null ? "" : userInfo.getNickName();
        isLoginUname.setText(username);
        // ID
        String uid = "ID：" + userInfo.getUid();
        isLoginUId.setText(uid);

        // 头像
        String uHeadPicName = "";
        // A getHeadPic failure is logged and leaves the empty string, so the loader still runs and
        // can reach the fallback below.
        try {
            uHeadPicName = userInfo.getHeadPic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().loadWithListener(isLoginHeadPic,
                uHeadPicName, mConfig, new ImageLoadListener<PlayerUtils>() {

                    @Override
                    public void onSuccess(PlayerUtils imageInfo,
                                          Animatable animatable) {

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On load failure the alternate picture is tried once, and only when
                        // getAltHeadPic is non-empty.
                        if (!TextUtils.isEmpty(userInfo.getAltHeadPic())) {
                            ImageLoader.getInstance().load(isLoginHeadPic,
                                    userInfo.getAltHeadPic(), mConfig);
                        }
                    }
                });
        talentLayout.setTalentInfo(userInfo.getTalentInfo());
    }

    public void onResume(MineFragment mineFragment) {
        AppLogger.logToDebugFile(TAG, "onResume");
        // Only fills in a missing fragment; resuming does not redraw anything.
        if (this.fragment == null) {
            this.fragment = mineFragment;
        }
    }

    public void initOnCreate() {
        AppLogger.logToDebugFile(TAG, "initOnCreate");
    }

    public void initOnCreateView(View mRootView) {
        AppLogger.logToDebugFile(TAG, "initOnCreateView");
        Context context = App.getInstance().getApplicationContext();
        // mConfig is shared by every avatar load in this class, so it must be set before
        // attachMsgs lets observer callbacks reach ImageLoader.
        mConfig = ImageOptions.create(2);
        isVipUserIcon = (ImageView) mRootView.findViewById(R.id.img_user_isvip);
        //音乐包
        rlMusicBag = mRootView.findViewById(R.id.rlMusicBag);
        rlMusicBag.setOnClickListener(this);
        tvMusicBagStatus = (TextView) mRootView.findViewById(R.id.tvMusicBagStatus);
        kpbMusicBagStatus = (KwTextProgressBar) mRootView
                .findViewById(R.id.kpbMusicBagStatus);

        // ///// 签到 /////
        sign = mRootView.findViewById(R.id.tv_sign);
        sign.setOnClickListener(this);
        signUnlogin = mRootView.findViewById(R.id.tv_sign_unlogin);
        signUnlogin.setOnClickListener(this);
        unLoginSignView = mRootView.findViewById(R.id.iv_unlogin_red_point);
        mLoginSignView = mRootView.findViewById(R.id.iv_login_red_point);
        // All sign views start hidden; isShowVip hides the two sign buttons again when called.
        sign.setVisibility(View.GONE);
        signUnlogin.setVisibility(View.GONE);
        mLoginSignView.setVisibility(View.GONE);
        unLoginSignView.setVisibility(View.GONE);

        // Runs right after isVipUserIcon is found, because showPayInfoLayout writes to that view.
        showPayInfoLayout(false, "");

        /// && 未登录状态
        unLoginLayout = (ViewGroup) mRootView
                .findViewById(R.id.local_unlogin_status);
        // 默认头像
        unLoginHeadPic = (RoundedImageView) mRootView
                .findViewById(R.id.img_user_unlogin);
        // 注册登陆文案
        TextView login_register = (TextView) mRootView
                .findViewById(R.id.login_register);

        // 登陆状态布局（登陆，ID，头像）
        tvMusicBagLogin = mRootView.findViewById(R.id.tvMusicBagLogin);
        tvMusicBagLogin.setOnClickListener(this);
        isLoginLayout = (LinearLayout) mRootView
                .findViewById(R.id.local_islogin_status);
        isLoginUname = (TextView) mRootView.findViewById(R.id.local_root_username);
        isLoginHeadPic = (SimpleDraweeView) mRootView.findViewById(R.id.img_user_islogin);
        isLoginUId = (TextView) mRootView.findViewById(R.id.mine_user_id);
        talentLayout = (TalentLayout) mRootView.findViewById(R.id.talent_layout);
        talentLayout.setShowType(2);

        // The logged-out header starts clickable; auto-login turns this off until a login result
        // arrives.
        unLoginLayout.setClickable(true);

        // Without an App instance the default pictures and the random prompt text are skipped.
        if (App.getInstance() == null) {
        } else {
            // 头像图片加载
            unLoginHeadPic.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.default_people));
            ImageLoader.getInstance().loadResource(isLoginHeadPic, R.drawable.default_people, mConfig);

            // 注册登陆文案
            Random rand = new Random();
            // nextInt(4) yields 0 to 3, a valid index into the four prompt texts.
            unLoginDescIndex = rand.nextInt(unLoginDesc.length);
            login_register.setText(unLoginDesc[unLoginDescIndex]);
        }
        unLoginLayout.setOnClickListener(this);
        isLoginLayout.setOnClickListener(this);
        // The observers must be attached before toInitMineUserInfo, whose auto-login path notifies
        // them at once.
        attachMsgs();
        toInitMineUserInfo();
        showSignPoint();
    }

    public final void onDestroy() {
        AppLogger.logToDebugFile(TAG, "onDestroy");
    }

    private static final long DAY_7 = 60 * 60 * 24 * 7 * 1000;

    private String getPayHintText(long validDate) {
        String text = "";
        if (validDate > 0) {
            long now = AppInfo2.sessionStart;
            if (now <= 0) {
                now = System.currentTimeMillis();
            }
            long diffTime = validDate - now;
            if (diffTime > 0 && diffTime < DAY_7) {
                diffTime = diffTime / 24 / 60 / 60 / 1000;
                text = "音乐包将在" + diffTime + "天后到期";
            } else if (diffTime <= 0) {
                text = "音乐包已过期";
            } else if (diffTime > DAY_7) {
                text = "未过期";
            }
        }
        return text;
    }

    /**
     * Stores the flag even when views are missing; the views change only once all four exist. When
     * true, the cached VIP state is applied again so the icon matches the new setting.
     */
    public void isShowVip(boolean isVip) {
        isShowVip = isVip;
        if (rlMusicBag != null && tvMusicBagLogin != null && sign != null && signUnlogin != null) {
            rlMusicBag.setVisibility(isVip ? View.VISIBLE : View.GONE);
            sign.setVisibility(View.GONE);
            signUnlogin.setVisibility(View.GONE);
            tvMusicBagLogin.setVisibility(!isVip ? View.GONE : View.VISIBLE);
            if (isVip) {
                showSignPoint();
                showPayInfoLayoutByCache();
            }
        }
    }

    /**
     * Stores the tip panel and its children for refreshVipTips, which writes to them without null
     * checks, so this must run before any tip refresh.
     */
    public void initVipTips(View view) {
        mVipTipsView = view;
        tvVipTitle = (TextView) view.findViewById(R.id.tv_mine_vip_title);
        tvVipButton = (ImageView) view.findViewById(R.id.tv_mine_vip_button);
        ivVipCancelView = (ImageView) view.findViewById(R.id.iv_mine_vip_close);
        ivVipSplitView = (ImageView) view.findViewById(R.id.tv_mine_vip_slipt);
    }

    private void updateVipStatus() {
    }

    /**
     * Shows the VIP icon only when the logged-in uid equals key_vip_cur_user_id (default 0).
     * Stored 123 with user 123 shows it; user 456 or a logged-out state hides it. A match also
     * applies the cached song counts, -1 when none were stored.
     */
    private void showPayInfoLayoutByCache() {
        UserInfo user = null;
        long newUid = -1;
        long lastIdWithPay = ConfigStore.getLong("", "key_vip_cur_user_id", 0L);
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGOUT) {
            user = UserManager.getUserInfoMgr().getUserInfo();
        }
        if (user == null) {
            showPayInfoLayout(false, "");
            return;
        } else {
            newUid = user.getUid();
            if (lastIdWithPay != newUid) {
                showPayInfoLayout(false, "");
                return;
            }
        }

        showPayInfoLayout(true, "11");
        updateVipStatus();

        int used = ConfigStore.getInt("", "key_vip_songs_left", -1);
        int remain = ConfigStore.getInt("", "key_vip_songs_total", -1);
        updateMusicBagStatus(used, remain);
    }

    private final int TYPE_PAY = 1;
    private final int TYPE_VIP_SONGS = 2;

    private boolean isVipByMusicCharge() {
        VipUserInfo vipdate = UserManager.getUserInfoMgr().getCurRealVipUserInfo();
        if (vipdate != null && !TextUtils.isEmpty(vipdate.chargeId)) {
            return true;
        }
        return false;
    }

    /**
     * The icon shows only when isShowVip is true, isVip is true and time is non-empty; every other
     * combination hides it, so callers pass "" to hide and "11" to show.
     */
    private void showPayInfoLayout(boolean isVip, String time) {
        if (!isShowVip) {
            isVipUserIcon.setVisibility(View.GONE);
        } else if (isVip) {
            if (TextUtils.isEmpty(time)) {
                isVipUserIcon.setVisibility(View.GONE);
            } else {
                isVipUserIcon.setVisibility(View.VISIBLE);
            }
        } else {
            isVipUserIcon.setVisibility(View.GONE);
        }
    }

    private CharSequence drawText(String text, String focus) {
        SpannableStringBuilder word;
        if (MainActivity.getInstance() == null) {
            return null;
        }
        word = new SpannableStringBuilder(text);
        int color = MainActivity.getInstance().getResources().getColor(R.color.mine_musicbag_focus);
        int start = text.indexOf(focus);
        int end = start + focus.length();
        word.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        word.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return word;
    }

    /**
     * Copies the login fields into a LoginInfoBean, adds the stored mobile number only for the
     * mobile login type (case-insensitive), stamps the current time and saves it through
     * LoginInfoDbHelper.
     */
    private void seveLoginInfo(UserInfo user) {
        LoginInfoBean info = new LoginInfoBean();
        info.uid = user.getUid();
        info.sid = user.getSid();
        info.psd = user.getPassword();
        info.headPic = user.getHeadPic();
        info.userName = user.getUserName();
        info.nickName = user.getNickName();
        String loginType = user.getLoginType();
        info.loginType = loginType;
        if (UserInfo.LOGIN_TYPE_MOBILE.equalsIgnoreCase(loginType)) {
            info.mobileNum = ConfigStore.getString("", "login_mobile_num", "");
        }
        info.loginTime = System.currentTimeMillis();
        LoginInfoDbHelper.getInstance().saveInfo(info);
    }

    @Override
    public void ICloudObserver_start() {

    }

    @Override
    public void ICloudObserver_end(boolean success) {
    }

    //获取会员信息
    private void getVip(final int userId) {
        // permit_jump_update_pwd is cleared before the request; logout sets it back to true.
        ConfigStore.setBoolean("", "permit_jump_update_pwd", false, false);
        final String url = UrlManager.getAcquireVipUrl(userId);
        // The request runs on a network thread with a 15000 ms timeout. A failed result, empty
        // data or JSON that fails to parse ends quietly. Only "status" 200 schedules, 3000 ms
        // later, the profile-edit jump, the dialog and a VIP reload.
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.setTimeout(15000L);
                HttpResult result = request.get(url);
                if (result != null && result.isOk()) {
                    byte[] datas = result.data;
                    if (datas == null) {
                        return;
                    }
                    String body = result.getString("UTF-8");
                    try {
                        JSONObject jsonObj = new JSONObject(body);
                        int status = jsonObj.optInt("status");
                        if (status == 200) {
                            ObserverCenter.getInstance().asyncRunDelayed(3 * 1000, new Task2() {
                                @Override
                                public void call() {
                                    JumperUtils.jumpToEditUserInfo();
                                    showDlg();
                                    MusicChargeUtils.loadVipInfoWithRetry(500);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the full-screen, transparent-background dialog once and reuses it. Tapping ll_del or
     * touching outside dismisses it.
     */
    private void showDlg() {
        if (mBindNewDialog == null) {
            mBindNewDialog = new Dialog(MainActivity.getInstance(),
                    R.style.kuwo_alert_dialog_fullscreen_theme);
            mBindNewDialog.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = mBindNewDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mBindNewDialog.getWindow().setAttributes(lp);
            mBindNewDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            View views = View.inflate(MainActivity.getInstance(),
                    R.layout.old_bind_new_dialog, null);
            LinearLayout llDelete = (LinearLayout) views.findViewById(R.id.ll_del);
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBindNewDialog.dismiss();
                }
            });
            mBindNewDialog.setContentView(views);
            mBindNewDialog.setCanceledOnTouchOutside(true);
        }
        mBindNewDialog.show();
    }

    private void refreshVipTips(boolean isHide) {
        // With tips disabled the panel is hidden only when isHide is true, so logout hides it
        // while other refreshes leave it as it is.
        if (!VipTipsHelper.isTipsEnabled()) {
            if (isHide) {
                mVipTipsView.setVisibility(View.GONE);
            }
            return;
        }
        final VipTipsInfo vipTipsInfo = UserManager.getVipMgr().getMyPageTips();
        // The panel shows only for non-null info with non-empty text1 and isShow true; otherwise
        // it is hidden.
        if (vipTipsInfo != null && !TextUtils.isEmpty(vipTipsInfo.getText1()) && vipTipsInfo.isShow()) {
            VipTipsHelper.markTipsShown();
            tvVipTitle.setText(vipTipsInfo.getText1());
            // The button and its divider appear only when there is button text.
            if (TextUtils.isEmpty(vipTipsInfo.getButtonText())) {
                tvVipButton.setVisibility(View.GONE);
                ivVipSplitView.setVisibility(View.GONE);
            } else {
                tvVipButton.setVisibility(View.VISIBLE);
                ivVipSplitView.setVisibility(View.VISIBLE);
            }
            mVipTipsView.setVisibility(View.VISIBLE);
            // Listeners are set again on each refresh and capture the latest vipTipsInfo. A tap
            // opens the pay page and hides the panel only when that URL is non-empty.
            mVipTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(vipTipsInfo.getTextUrl())) {
                        JumperUtils.JumpToWebOpenVipAccFragment(vipTipsInfo.getTextUrl(), PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "my_open");
                        mVipTipsView.setVisibility(View.GONE);
                    }
                }
            });
            tvVipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(vipTipsInfo.getJumpButtonUrl())) {
                        JumperUtils.JumpToWebOpenVipAccFragment(vipTipsInfo.getJumpButtonUrl(), PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "my_open");
                        mVipTipsView.setVisibility(View.GONE);
                    }
                }
            });
            ivVipCancelView.setVisibility(View.VISIBLE);
            ivVipCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVipTipsView.setVisibility(View.GONE);
                }
            });
        } else {
            mVipTipsView.setVisibility(View.GONE);
        }
    }

}
