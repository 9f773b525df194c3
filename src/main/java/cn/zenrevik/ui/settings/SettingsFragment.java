/*
 * Builds and runs the settings screen. onCreateView inflates the layout and sets each setting
 * item's starting state from ConfigStore or AppConfigStore. It wires the items to shared listeners
 * that write user changes back to those stores. The fragment attaches itself and two observers for
 * config, VIP and user-info events in onCreateView and detaches them in onDestroy; these events
 * resync the accelerated-download toggle and the logout and account rows. Resume, when logged in,
 * fetches account binding info over HTTP and turns it into a hint on the account-security row.
 * Logout, cache clearing and push-time selection go through dialogs, controllers and small
 * callback interfaces.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.lockscreen.LockScreenCompatibilityUtil;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
import cn.zenrevik.mod.push.PushCenterUtils;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.lockscreen.FlymeLockScreenUtils;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;
import cn.zenrevik.ui.utils.OverlayPermissionManager;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.vip.VipFragmentTransUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.base.config.DefaultKey;
import app.core.base.config.SampleSizeCalculator;
import app.log.AppLogger;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.ConfigMgrObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.impl.SimpleUserInfoObserver;
import app.core.mod.observer.impl.SimpleVipObserver;
import ui.mine.presenter.MineListPresenter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.user.social.SocialUtils;
import app.core.vip.charge.ChargeSwitch;
import app.vip.charge.PayTrackLogger;
import app.vip.charge.PayConstants.PayAction;
import app.vip.charge.PayConstants.UsageKind;

import java.util.Map;

/**
 * Also acts as a ConfigMgrObserver, so that config changes made elsewhere, such as the
 * desktop-lyrics flags, are mirrored into the switches while the screen is open.
 */
public class SettingsFragment extends BaseFragment implements ConfigMgrObserver {
    private static final String TAG = "SettingsFragment";
    private KwSettingItem mAutoGetArtistBigPicItem;
    private RelativeLayout mCheckingCache;
    private TextView mCleanCacheTips;
    private View mLogout;
    private KwSettingItem mCheckAccountSecurity;
    /**
     * Set from the UserBindInfoBean singleton when the screen opens for a logged-in user, or
     * lazily in the HTTP callback; the callback writes the parsed binding fields into it.
     */
    private UserBindInfoBean userBindInfoData;
    /**
     * Created once by getRequestCallBack on the first logged-in Resume and reused by later Resume
     * calls; onDestroy sets it to null.
     */
    private HttpNotifyListener callBack;
    /**
     * One-shot flag that lets the next unchecked event on the accelerated-download switch pass
     * without writing VipAccdownOpen. It is set by logout and by dismissing the open-VIP dialog,
     * and the vip_accdown branch clears it when it consumes it.
     */
    private boolean isAutoCloseVipAcc = false;
    /**
     * Bit set built from the three flags below: 1 = password, 2 = email, 4 = phone. For example,
     * email plus phone gives 2 | 4 = 6.
     */
    private int bindNum = 0;
    private int hasBindPwd = 1;
    private int hasBindEmail = 2;
    private int hasBindPhone = 4;

    /**
     * Shared click handler for the navigation-style items; it dispatches on the clicked view's id,
     * and ids without a case do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.download_directory_setting:
                    JumperUtils.JumpToSelectDir();
                    break;
                // Opens account management only after SocialUtils' network check calls back
                // onClickConnect.
                case R.id.check__account_security:
                    SocialUtils.checkNetworkThenRun(
                            MainActivity.getInstance(),
                            new OnClickConnectListener() {
                                @Override
                                public void onClickConnect() {
                                    JumperUtils.jumpToACMFragment(null);
                                }
                            });
                    break;
                case R.id.choose_music_quality:
                    JumperUtils.JumpToChooseMusicQuality();
                    break;
                // Shows the in-page waiting panel with an empty tip, then hands the same callback
                // to ClearCacheController; the controller can call hideWaiting on it to hide the
                // panel again.
                case R.id.clear_cache:
                    mClearCacheCallBack.showWaiting("");
                    ClearCacheController.getInstance()
                            .clearAll(mClearCacheCallBack);
                    break;

                case R.id.about:
                    JumperUtils.JumpToAbout();
                    break;
                case R.id.share_setting:
                    JumperUtils.JumpToShareSetting();
                    break;
                // A plain click reopens the push-time dialog only while the switch is on; the
                // switch's own toggling is handled by the checked-change listener.
                case R.id.push_msg:
                    AppLogger.logInfo(TAG, "mpushmstitem:"
                            + mPushMsgItem.getCheckedStatus());
                    if (mPushMsgItem.getCheckedStatus()) {
                        PushMsgController.getInstance().showPushTimeDialog(
                                mPushTimeSettingCallBack, false);
                    }
                    break;
                case R.id.check_help_center:
                    JumperUtils
                            .JumpToWebFragmentForMain(
                                    "http://mobile.zenrevik.cn/mpage/problem/sj100/help.jsp?pid=458",
                                    "", "", true);
                    break;
                // Logout always goes through a confirmation dialog, and nothing changes unless OK
                // is pressed.
                case R.id.rl_logout:
                    askLogout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The OK handler turns off auto-login and then logs out in one of two ways. After either path
     * it resets the cloud and login-pending statics and quality state, and hides the logout and
     * account-security rows.
     */
    private void askLogout() {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_noshown_list);
        dialog.setNoContentView();
        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-login is switched off first, so that neither logout path is followed by an
                // automatic re-login.
                ConfigStore.setBoolValue("",
                        "login_auto_login", false, false);
                // doLogout分为两种情况，一种为需要发请求做解绑，第二种为不需要发请求做解绑
                if (NetworkStateUtil.isAvailable()
                        && (!NetworkStateUtil.isAvailable()
                        || UserManager
                        .getUserInfoMgr()
                        .getLoginStatus() != UserInfo.HAS_LOGOUT)) {
                    // This branch runs only when the network is available and the status is not
                    // already HAS_LOGOUT; the nested isAvailable test adds nothing to that. Here
                    // doLogout(1) carries out the logout.
                    UserBindInfoBean.getInstance().clear();
                    UserManager.getUserInfoMgr()
                            .doLogout(1);
                } else {
                    // Offline or already-logged-out path: it remembers the last uid, then zeroes
                    // the uid, empties the session and marks the user logged out locally, without
                    // calling doLogout.
                    UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                    DeviceInfo.setLastLoginUid("" + userInfo.getUid());
                    userInfo.setUid(0);
                    userInfo.setSessionId("");
                    userInfo.setLoginStatus(UserInfo.HAS_LOGOUT);
                    UserManager.getUserInfoMgr().updateUserInfo(userInfo);
                    // Observers are told asynchronously, so they run after this click handler
                    // returns. This fragment's own userInfoMgrObserver also receives the call,
                    // which sets isAutoCloseVipAcc and refreshes the accelerated-download row.
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<UserInfoObserver>() {
                        @Override
                        public void call() {
                            UserBindInfoBean.getInstance().clear();
                            ob.IUserInfoMgrObserver_OnLogout(true, "", 1);
                        }
                    });
                }
                MineFragment.isCloudComplete = false;
                MineListPresenter.loginPending = false;      // 退出登录导致重置
                mLogout.setVisibility(View.GONE);
                mCheckAccountSecurity.setVisibility(View.GONE);
                QualityUtils.reset();
            }
        });
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }


    /**
     * Shared handler for every switch item. Each branch persists the new state, except where a
     * VIP, SD card or overlay-permission check or a confirmation dialog must come first.
     */
    private KwSettingItem.OnCheckedChangeListenerForID mOnCheckedChangeListener = new KwSettingItem.OnCheckedChangeListenerForID() {

        // Set when the user cancels the "turn off push" confirmation and the switch is re-checked
        // programmatically. The next checked event then skips the push-time dialog, provided
        // quku_subscribe_on is true, and the flag is cleared.
        private boolean waitingSubscribeDialog = false;

        @Override
        public void onCheckedChanged(int id, boolean isChecked) {
            AppLogger.logInfo(TAG, "oncheckedchange");
            switch (id) {
                case R.id.download_when_play:
                    if (isChecked) {
                        // Turning download-while-playing on is saved only after the SD card check
                        // reports it available; if it is unavailable, nothing is stored. Turning
                        // it off needs no check.
                        SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {

                            @Override
                            public void onSdcardUnavailable(String path) {
                            }

                            @Override
                            public void onSdcardAvailable() {
                                setDownPlay(isChecked);
                            }
                        });
                    } else {
                        setDownPlay(isChecked);
                    }
                    break;
                // The 2G/3G auto-fetch item depends on this one, so it is hidden whenever large
                // artist pictures are disabled.
                case R.id.artist_big_pic:
                    ConfigStore.setBoolValue("",
                            "artist_big_picture_enable", isChecked, true);
                    if (!isChecked) {
                        mAutoGetArtistBigPicItem.setVisibility(View.GONE);
                    } else {
                        mAutoGetArtistBigPicItem.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.push_msg:
                    AppLogger.logInfo(TAG, "mpushmstitem:"
                            + mPushMsgItem.getCheckedStatus());
                    boolean subscribeOn = ConfigStore.getBoolValue("", "quku_subscribe_on", false);
                    if (isChecked) {
                        AppLogger.logToDebugFile(TAG, " mCbPushMsg  onCheckedChanged");
                        // Empty branch: this is the re-check that follows a cancelled turn-off
                        // dialog, so the push-time dialog is not shown again.
                        if (waitingSubscribeDialog && subscribeOn) {
                        } else {
                            PushMsgController.getInstance()
                                    .showPushTimeDialog(mPushTimeSettingCallBack,
                                            true);
                            // When push is turned on, the boolean is stored in AppConfigStore and
                            // mirrored as 0 in the push provider table. Turning it off stores 1,
                            // so the two values are inverted.
                            AppConfigStore
                                    .setBoolean(App.getInstance()
                                                    .getApplicationContext(),
                                            "need_push_msg", isChecked);
                            saveInt("need_push_msg", 0);
                        }
                        waitingSubscribeDialog = false;
                    } else {
                        int subscribeCount = ConfigStore.getIntValue("", "quku_subscribe_count", 0);
                        // Asks for confirmation only when there are active subscriptions, that is,
                        // when the count is > 0 and quku_subscribe_on is set. Otherwise push is
                        // switched off at once.
                        if (subscribeCount > 0 && subscribeOn) {
                            UIUtils.showSimpleDialog(
                                    "",
                                    "关闭后将收不到订阅内容提示，是否关闭？",
                                    "",
                                    "",
                                    new UIUtils.SimpleDialogListener() {

                                        @Override
                                        public void onOKClick() {
                                            mPushMsgItem
                                                    .setTitle(getString(R.string.setting_push_message));
                                            AppConfigStore
                                                    .setBoolean(App.getInstance()
                                                                    .getApplicationContext(),
                                                            "need_push_msg", false);
                                            saveInt("need_push_msg", 1);
                                        }
                                    },
                                    new UIUtils.SimpleDialogListener() {

                                        @Override
                                        public void onOKClick() {
                                            // Cancel path: the flag is raised before
                                            // setChecked(true), so the checked event that follows
                                            // takes the empty branch above.
                                            waitingSubscribeDialog = true;
                                            mPushMsgItem.setChecked(true);
                                        }
                                    }, false);
                        } else {
                            mPushMsgItem
                                    .setTitle(getString(R.string.setting_push_message));
                            AppConfigStore
                                    .setBoolean(App.getInstance()
                                                    .getApplicationContext(),
                                            "need_push_msg", false);
                            saveInt("need_push_msg", 1);
                        }
                    }
                    break;
                case R.id.vip_accdown:
                    AccDownloadVipUtil.AccDownType type = AccDownloadVipUtil.getAccDownType();
                    if (isChecked) {
                        // Checking the switch as a non-VIP opens the purchase dialog instead of
                        // storing anything; that dialog's dismiss handler unchecks the switch
                        // again.
                        if (AccDownloadVipUtil.AccDownType.NOTVIP == type) {
                            showOpenVipDialog();
                        } else {
                            ConfigStore.setBoolValue("",
                                    "VipAccdownOpen", isChecked, true);
                        }
                    } else {
                        // Unchecking while the type is VIPOPEN asks for confirmation, and
                        // VipAccdownOpen is written false only from that dialog's OK button. In
                        // other cases a pending isAutoCloseVipAcc is consumed instead of a config
                        // write.
                        if (AccDownloadVipUtil.AccDownType.VIPOPEN == type) {
                            showCloseAccDialog();
                        } else {
                            if (isAutoCloseVipAcc) {
                                isAutoCloseVipAcc = false;
                            } else {
                                ConfigStore.setBoolValue("",
                                        "VipAccdownOpen", isChecked, true);
                            }
                        }
                    }
                    break;
                case R.id.desk_lrc:
                    AppLogger.logInfo(TAG, "desk_lrc  onCheckedChanged");
                    if (!isChecked) {
                        mLockDeskIrcItem.setVisibility(View.GONE);
                    } else {
                        // When the overlay permission dialog is needed, the switch is unchecked
                        // when the dialog closes. The early return skips writing desk_lrc_enable,
                        // so the stored value stays as it was.
                        boolean isNeedDialog = OverlayPermissionManager
                                .isNeedAlertPermissionDialog(getActivity());
                        if (isNeedDialog) {
                            OverlayPermissionManager
                                    .showPermissionDialog(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mDeskIrcItem.setChecked(false);
                                        }
                                    });
                            return;
                        }
                        mLockDeskIrcItem.setVisibility(View.VISIBLE);
                        // desk_lrc_click is only ever set true here, on a successful enable, and
                        // is never cleared in this class.
                        ConfigStore.setBoolValue("", "desk_lrc_click", true, false);
                    }
                    ConfigStore.setBoolValue("", "desk_lrc_enable", isChecked, true);
                    break;
                case R.id.lock_desk_lrc:
                    ConfigStore.setBoolValue("",
                            "desk_lrc_lock_status", isChecked, false);
                    break;
                case R.id.lockscreen:
                    ConfigStore.setBoolValue("", "lock_screen", isChecked, false);
                    break;
                case R.id.start_sound:
                    ConfigStore.setBoolValue("",
                            "need_play_start_sound", isChecked, false);
                    break;
                case R.id.auto_get_artist_big_pic:
                    ConfigStore.setBoolValue("",
                            "2g3g_fecth_artist_big_picture_enable", isChecked, false);
                    break;
                case R.id.check_lock_push:
                    ConfigStore.setBoolValue("", "lock_push", isChecked, false);
                    break;
            }
        }
    };

    /**
     * Handles taps on the lock-screen item's centre title, which is shown only on Flyme when a
     * dialog applies. It opens the Flyme explanation dialog.
     */
    private KwSettingItem.OnClickListenerForCenterID onClickListenerForCenterID = new KwSettingItem.OnClickListenerForCenterID() {
        @Override
        public void onClickListener(int id) {
            switch (id) {
                case R.id.lockscreen:
                    UIUtils.showFlymeDialog(MainActivity.getInstance());
                    break;
            }

        }
    };

    /**
     * Keeps one row per key in the push content provider by deleting any rows with that key and
     * then inserting the new key and value. Each step catches and logs its own exception, so a
     * failed delete still lets the insert run.
     */
    private void saveInt(String key, int value) {
        ContentResolver cr = App.getInstance().getApplicationContext()
                .getContentResolver();
        try {
            // The key is put directly into the selection string; callers pass only the constant
            // "need_push_msg".
            cr.delete(
                    PushProviderMetaData.NoteTableMetaData.CONTENT_URI,
                    "key= '" + key + "'",
                    null);
        } catch (Exception pushpro) {
            AppLogger.logThrowable("PushHandler", pushpro);
        }

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("intvalue", value);
        try {
            Uri uri = cr.insert(
                    PushProviderMetaData.NoteTableMetaData.CONTENT_URI,
                    values);

            // If the provider returns a null uri, the toString call throws, and the catch below
            // logs it.
            Log.i("PushHandler", "Save " + key + " uri =" + uri.toString());
        } catch (Exception pushpro) {
            AppLogger.logThrowable("PushHandler", pushpro);
        }
    }

    /**
     * When the VIP gate is on and the user is not both logged in and a VIP, turning the feature on
     * is refused with a dialog. For example, with vip_on true, a logged-out user and isChecked
     * true, the dialog shows. Every other case, including any uncheck, writes the setting
     * directly.
     */
    private void setDownPlay(boolean isChecked) {
        if (ConfigStore.getBoolValue("vip", "vip_on", false)
                && !(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_SUCCESS && UserManager
                .getVipMgr().isVip(false)) && isChecked) {
            KwDialog dialog = new KwDialog(
                    MainActivity.getInstance(), -1);
            dialog.setOnlyTitle(R.string.download_play_vip_tips);
            dialog.setOkBtn(R.string.download_play_open_vip,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both dialog buttons uncheck the switch, so the item never stays on
                            // without the setting having been saved.
                            mDownloadWhenPlayItem.setChecked(false);
                            VipFragmentTransUtils.showVipOpenPage(4, PsrcUtils.getPsrc("", -1));
                        }
                    });
            dialog.setCancelBtn(R.string.alert_cancel,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDownloadWhenPlayItem.setChecked(false);
                }
            });
            dialog.show();
        } else {
            ConfigStore.setBoolValue("",
                    "download_when_play_setting_enable",
                    isChecked, false);
            // Turning the feature off also clears goto_setting_by_click_dialog_btn, but only when
            // it is currently true.
            if (!isChecked && ConfigStore.getBoolValue("", "goto_setting_by_click_dialog_btn", false)) {
                ConfigStore.setBoolValue("",
                        "goto_setting_by_click_dialog_btn",
                        false, false);
            }
        }
    }

    private KwSettingItem mLockDeskIrcItem;
    private KwSettingItem mDeskIrcItem;
    private KwSettingItem mPushMsgItem;
    private KwSettingItem mDownloadWhenPlayItem;
    private KwSettingItem mVipAccdownItem;

    /**
     * Lets PushMsgController, via showPushTimeDialog, update the push item's title with the chosen
     * time range or switch it off.
     */
    public interface PushTimeSettingCallBack {
        public void refreshPushTime(String text);

        public void setPushClosed();
    }

    /**
     * Passed to ClearCacheController so that it can show and hide the in-page progress panel and
     * set its tip text.
     */
    public interface ClearCacheCallBack {
        public void showWaiting(String text);

        public void hideWaiting();
    }

    /**
     * refreshPushTime appends the text after the base title, for example "title 07:30-23:00".
     * setPushClosed unchecks the switch.
     */
    private PushTimeSettingCallBack mPushTimeSettingCallBack = new PushTimeSettingCallBack() {

        @Override
        public void refreshPushTime(String text) {
            mPushMsgItem.setTitle(getString(R.string.setting_push_message)
                    + " " + text);
        }

        @Override
        public void setPushClosed() {
            mPushMsgItem.setChecked(false);
        }

    };

    private ClearCacheCallBack mClearCacheCallBack = new ClearCacheCallBack() {

        @Override
        public void showWaiting(String text) {
            mCheckingCache.setVisibility(View.VISIBLE);
            mCleanCacheTips.setText(text);
        }

        @Override
        public void hideWaiting() {
            mCheckingCache.setVisibility(View.GONE);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logInfo(TAG, "start time:" + System.currentTimeMillis());
        View root = inflater.inflate(R.layout.settings, container, false);
        ((KwTitleBar) root.findViewById(R.id.rl_setting_header))
                .setMainTitle(getString(R.string.setting))
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().navigateBack();
                    }
                });

        // 离线播放设置
        mDownloadWhenPlayItem = (KwSettingItem) root
                .findViewById(R.id.download_when_play);
        //是否具备播放本地音乐条件
        boolean isCanPlayLocal = false;
        // Local playback is allowed when local_vip_on is false, which is also the default. When it
        // is on, the user must be a VIP. Without permission, the switch is forced off no matter
        // what is stored.
        if (!ConfigStore.getBoolValue("", "local_vip_on",
                isCanPlayLocal)) {
            isCanPlayLocal = true;
        } else {
            isCanPlayLocal = UserManager.getVipMgr().isVip(false);
        }
        if (isCanPlayLocal) {
            // The stored value falls back to the default from SampleSizeCalculator when the key
            // has never been written.
            boolean downinit = SampleSizeCalculator.getDefaultBoolean(DefaultKey.DOWNLOAD_WHEN_PLAY);

            mDownloadWhenPlayItem
                    .setChecked(ConfigStore.getBoolValue("",
                            "download_when_play_setting_enable",
                            downinit));
        } else {
            mDownloadWhenPlayItem.setChecked(false);
        }
        mDownloadWhenPlayItem.setExternalClickListener(mOnCheckedChangeListener);
        // 音质设置
        KwSettingItem mChooseMusicQualityTV = (KwSettingItem) root
                .findViewById(R.id.choose_music_quality);
        mChooseMusicQualityTV.setExternalClickListener(mOnClickListener);


        KwSettingItem downloadDirectorySettingTV = (KwSettingItem) root
                .findViewById(R.id.download_directory_setting);
        downloadDirectorySettingTV.setExternalClickListener(mOnClickListener);

        // 推送消息提醒
        mPushMsgItem = (KwSettingItem) root.findViewById(R.id.push_msg);
        mPushMsgItem.setChecked(
                AppConfigStore.getBoolean(App.getInstance()
                        .getApplicationContext(), "need_push_msg", true));
        mPushMsgItem.setExternalClickListener(mOnCheckedChangeListener);
        mPushMsgItem.setExternalClickListener(mOnClickListener);


        mPushMsgItem.setTitle(getString(R.string.setting_push_message));
        // The push item is configured fully but then hidden, so its listeners fire only through
        // programmatic setChecked calls.
        mPushMsgItem.setVisibility(View.GONE);

        // 自动开始歌手大图
        KwSettingItem mAutoGetArtistBigPicTV = (KwSettingItem) root
                .findViewById(R.id.artist_big_pic);
        mAutoGetArtistBigPicTV
                .setChecked(ConfigStore.getBoolValue("",
                        "artist_big_picture_enable", SampleSizeCalculator.getDefaultBoolean(DefaultKey.ARTIST_PICTURE)));
        mAutoGetArtistBigPicTV
                .setExternalClickListener(mOnCheckedChangeListener);


        mVipAccdownItem = (KwSettingItem) root
                .findViewById(R.id.vip_accdown);
        mVipAccdownItem.setExternalClickListener(mOnCheckedChangeListener);
        setVipTypeIcon();


        mAutoGetArtistBigPicItem = (KwSettingItem) root
                .findViewById(R.id.auto_get_artist_big_pic);
        // The item's starting visibility follows the artist-picture switch that was just set,
        // matching the rule in the checked-change listener.
        if (!mAutoGetArtistBigPicTV.getCheckedStatus()) {
            mAutoGetArtistBigPicItem.setVisibility(View.GONE);
        }
        mAutoGetArtistBigPicItem.setChecked(ConfigStore.getBoolValue("",
                "2g3g_fecth_artist_big_picture_enable", false));
        mAutoGetArtistBigPicItem
                .setExternalClickListener(mOnCheckedChangeListener);

        KwSettingItem shareSettingTV = (KwSettingItem) root
                .findViewById(R.id.share_setting);
        shareSettingTV.setExternalClickListener(mOnClickListener);

        KwSettingItem checkServiceCenterTV = (KwSettingItem) root
                .findViewById(R.id.check_help_center);
        checkServiceCenterTV.setExternalClickListener(mOnClickListener);

        // When push is enabled, the title shows the stored time window. A missing start or end
        // time falls back to 07:30 or 23:00, so the title can read "title 07:30-23:00".
        if (ConfigStore.getBoolValue("",
                "need_push_msg", true)) {
            String timeStart = AppConfigStore.getString(App
                            .getInstance().getApplicationContext(),
                    "push_msg_start_time");
            if (timeStart == null) {
                timeStart = "07:30";
            }
            String timeEnd = AppConfigStore.getString(App
                            .getInstance().getApplicationContext(),
                    "push_msg_end_time ");
            if (timeEnd == null) {
                timeEnd = "23:00";
            }
            mPushMsgItem.setTitle(getString(R.string.setting_push_message)
                    + " " + timeStart + "-" + timeEnd);
        }

        KwSettingItem clearCacheBtn = (KwSettingItem) root.findViewById(R.id.clear_cache);
        clearCacheBtn.setExternalClickListener(mOnClickListener);

        KwSettingItem checkNewVersionTV = (KwSettingItem) root
                .findViewById(R.id.check_new_version);
        checkNewVersionTV.setOnClickListener(mOnClickListener);

        mCheckAccountSecurity = (KwSettingItem) root.findViewById(R.id.check__account_security);
        mCheckAccountSecurity.setOnClickListener(mOnClickListener);

        KwSettingItem aboutTV = (KwSettingItem) root.findViewById(R.id.about);
        aboutTV.setExternalClickListener(mOnClickListener);

        mCheckingCache = (RelativeLayout) root
                .findViewById(R.id.rl_cache_checking);
        mCleanCacheTips = (TextView) root.findViewById(R.id.tv_progress_tips);
        mDeskIrcItem = (KwSettingItem) root.findViewById(R.id.desk_lrc);
        mDeskIrcItem.setChecked(ConfigStore.getBoolValue("",
                "desk_lrc_enable", SampleSizeCalculator.getDefaultBoolean(DefaultKey.DESK_IRC)));
        mDeskIrcItem.setExternalClickListener(mOnCheckedChangeListener);

        mLockDeskIrcItem = (KwSettingItem) root
                .findViewById(R.id.lock_desk_lrc);
        // The lock-lyrics item starts hidden whenever desktop lyrics are off, the same rule the
        // listener and the config observer apply.
        if (!mDeskIrcItem.getCheckedStatus()) {
            mLockDeskIrcItem.setVisibility(View.GONE);
        }
        mLockDeskIrcItem
                .setChecked(ConfigStore.getBoolValue("",
                        "desk_lrc_lock_status", false));
        mLockDeskIrcItem
                .setExternalClickListener(mOnCheckedChangeListener);

        KwSettingItem mLockScreenItem = (KwSettingItem) root
                .findViewById(R.id.lockscreen);
        mLockScreenItem
                .setChecked(ConfigStore.getBoolValue("", "lock_screen", SampleSizeCalculator.getDefaultBoolean(DefaultKey.LOCK_SCREEN)));
        mLockScreenItem
                .setExternalClickListener(mOnCheckedChangeListener);
        // The centre title and its click handler exist only on Flyme and only when
        // isShowDialogForCode allows it; on every other system the title is hidden.
        if (FlymeLockScreenUtils.isFlymeOS() && FlymeLockScreenUtils.isShowDialogForCode(MainActivity.getInstance())) {
            mLockScreenItem.setVilsibleTitleCenter(View.VISIBLE);
            mLockScreenItem.setExternalCenterClickListener(onClickListenerForCenterID);
        } else {
            mLockScreenItem.setVilsibleTitleCenter(View.GONE);
        }
        KwSettingItem mShakeItem = (KwSettingItem) root
                .findViewById(R.id.shake_sensor);
        mShakeItem.setChecked(ConfigStore.getBoolValue("",
                "manual_sensor_enable", false));
        mShakeItem.setExternalClickListener(mOnCheckedChangeListener);

        // The lock-screen option is hidden on ROMs that LockScreenCompatibilityUtil marks as bad,
        // even though its checked state was already set.
        if (LockScreenCompatibilityUtil.isBadSysRom(getActivity()) && mLockScreenItem != null) {
            mLockScreenItem.setVisibility(View.GONE);
        }
        KwSettingItem artistPicItem = (KwSettingItem) root
                .findViewById(R.id.check_lock_push);
        // In cities where lock push is shielded the item is hidden, but it is still given a
        // checked state (default true) and a listener.
        if (PushCenterUtils.isLockPushShieldCity()) {
            artistPicItem.setVisibility(View.GONE);
        }
        artistPicItem
                .setChecked(ConfigStore.getBoolValue("",
                        "lock_push", true));
        artistPicItem
                .setExternalClickListener(mOnCheckedChangeListener);

        mLogout = root.findViewById(R.id.rl_logout);
        mLogout.setOnClickListener(mOnClickListener);
        int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        // Any status other than HAS_LOGOUT counts as logged in here, so the logout and
        // account-security rows show and the shared bind bean is captured.
        if (UserInfo.HAS_LOGOUT != loginStatus) {
            userBindInfoData = UserBindInfoBean.getInstance();
            mLogout.setVisibility(View.VISIBLE);
            mCheckAccountSecurity.setVisibility(View.VISIBLE);
        } else {
            mCheckAccountSecurity.setVisibility(View.GONE);
            mLogout.setVisibility(View.GONE);
        }

        UserManager.getGameMgr().sendGameClickStatic(
                "text_ad_3338");
        // All three attachments are undone in onDestroy; the observers are fields, so detach
        // receives the same instances.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CONF, this);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_VIP, vipObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        return root;
    }

    /**
     * Once VIP data has loaded, the accelerated-download switch is resynced through refreshView.
     */
    private SimpleVipObserver vipObserver = new SimpleVipObserver() {
        @Override
        public void IVipMgrObserver_OnLoaded() {
            refreshView();
        }
    };

    /**
     * A successful login shows the logout and account-security rows. A logout arms
     * isAutoCloseVipAcc before refreshView, so that the switch being unchecked does not write
     * VipAccdownOpen false.
     */
    private SimpleUserInfoObserver userInfoMgrObserver = new SimpleUserInfoObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean arg0, String arg1, String arg2) {
            if (arg0) {
                mLogout.setVisibility(View.VISIBLE);
                mCheckAccountSecurity.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean arg0, String arg1, int arg2) {
            isAutoCloseVipAcc = true;
            refreshView();
        }
    };

    /**
     * The switch is on only when the type is VIPOPEN; any other type unchecks it.
     */
    private void refreshView() {
        AccDownloadVipUtil.AccDownType type = AccDownloadVipUtil.getAccDownType();
        setVipTypeIcon();
        if (AccDownloadVipUtil.AccDownType.VIPOPEN == type) {
            mVipAccdownItem.setChecked(true);
        } else {
            mVipAccdownItem.setChecked(false);
        }
    }

    private void setVipTypeIcon() {
        // The title image is always reset to 0, whatever the VIP type.
        mVipAccdownItem.setTitleImage(0);
    }

    /**
     * 购买加速下载
     */

    private boolean showOpenVipDialog() {
        // Returns false without logging or showing anything when no MainActivity instance exists;
        // otherwise it shows the dialog and returns true.
        Activity act = MainActivity.getInstance();
        if (act == null) {
            return false;
        }

        UserManager.getGameMgr().sendGameClickStatic(
                "text_ad_3339");
        PayTrackLogger.sendLog("SPEED_DIALOG_SHOW", "SETTINGS",
                "SETTINGS", null);
        final KwDialog dialog = new KwDialog(act, -1);
        dialog.setContentView(R.layout.vip_renew_dialog);


        View btnCancel = dialog
                .findViewById(R.id.btnCancel);
        SimpleDraweeView headerView = (SimpleDraweeView) dialog.findViewById(R.id.iv_header_img);
        headerView.setImageResource(R.drawable.vip_acc_open_tips);
        Resources res = act.getResources();
        int dragLayoutWidth = res.getDisplayMetrics().widthPixels;
        // The header is sized to the screen width minus both side margins, at a 600:240 ratio. For
        // example, a 1080px screen with a 40px margin gives width 1000 and height 400. Nothing
        // changes when either width is 0 or less.
        if (dragLayoutWidth > 0) {
            int horizontalMargin = res.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            int width = dragLayoutWidth - horizontalMargin * 2;
            if (width > 0) {
                ViewGroup.LayoutParams layo = headerView.getLayoutParams();
                layo.height = (int) (width * 240.0 / 600.0);
                layo.width = width;
                headerView.setLayoutParams(layo);
                dialog.setMarginHorzontal(horizontalMargin);
            }
        }
        TextView tvRenewDes = (TextView) dialog.findViewById(R.id.tv_vip_renew_des);
        TextView tvRenewBtn = (TextView) dialog.findViewById(R.id.btn_view_renew);
        tvRenewDes.setText(res.getString(R.string.vip_openacc_tips_settings));
        tvRenewBtn.setText(res.getString(R.string.audio_ad_open_vip_btn));
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnCancel:
                        dialog.cancel();
                        break;
                    case R.id.layout_vip_renew_btn:
                        dialog.cancel();
                        // Any status other than HAS_LOGOUT goes to the purchase page; a logged-out
                        // user gets a toast and the login flow instead.
                        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.HAS_LOGOUT) {
                            PayTrackLogger.sendLog("SPEED_DIALOG_CLICK",
                                    "SETTINGS",
                                    "SETTINGS", null);
                            JumperUtils.JumpToWebOpenVipAccFragment(ChargeSwitch.payType, PayAction.OPEN_VIP, UsageKind.PLAY, "fast_download_s");
                        } else {
                            ToastUtils.show("");
                            LoginHelper.showLogin(UserInfo.FAST_DOWNLOAD,
                                    PsrcUtils.getPsrc("", -1));
                        }


                        break;
                }

            }
        };
        // Every way of closing the dialog, including after a purchase jump, sets the flag and
        // unchecks the switch. The switch therefore shows on again only after refreshView sees
        // VIPOPEN.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                isAutoCloseVipAcc = true;
                mVipAccdownItem.setChecked(false);
            }
        });

        btnCancel.setOnClickListener(l);
        dialog.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(l);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return true;
    }

    /**
     * 关闭加速下载
     */

    private void showCloseAccDialog() {
        // With no activity there is no dialog, and the switch stays unchecked while VipAccdownOpen
        // keeps its old value.
        MainActivity context = MainActivity.getInstance();
        if (context == null) {
            return;
        }

        UserManager.getGameMgr().sendGameClickStatic(
                "text_ad_3345");
        Resources resources = MainActivity.getInstance().getResources();
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setOkBtn(resources.getString(R.string.alert_okd), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only OK writes false; the dialog has no cancel button and ignores outside
                // touches.
                ConfigStore.setBoolValue(
                        "", "VipAccdownOpen", false, true);
            }
        });

        dialog.setTitle(R.string.vip_acc_settings_close_tips);
        dialog.setNoContentView();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Detaches the same three observers attached in onCreateView and drops the HTTP callback, so
     * later results have no fragment-held listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CONF, this);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_VIP, vipObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        callBack = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each resume refreshes the accelerated-download switch. Binding info is re-queried only when
     * the status is exactly LOGIN_SUCCESS, and one callback is reused across resumes.
     */
    @Override
    public void Resume() {
        super.Resume();
        refreshView();
        if (UserInfo.LOGIN_SUCCESS == UserManager.getUserInfoMgr().getLoginStatus()) {
            if (callBack == null) {
                callBack = getRequestCallBack();
            }
            queryBind(callBack);
        }
        AppLogger.logToDebugFile("SettingsFragment", "onResume");
    }

    /**
     * Fills the shared bind bean and sets the account-security hint. Null or empty decrypted data,
     * a user no longer logged in, or a JSON map that fails to parse all leave the screen as it is.
     * The failure, progress and start callbacks do nothing.
     */
    private HttpNotifyListener getRequestCallBack() {
        return new HttpNotifyListener() {

            @Override
            public void IHttpNotifyFinish(HttpRequest arg0, HttpResult result) {
                String data = null;
                if (result.getData() != null) {
                    data = SocialUtils.decryptString(result.getData());
                    if (!TextUtils.isEmpty(data)) {
                        if (UserInfo.LOGIN_SUCCESS == UserManager.getUserInfoMgr().getLoginStatus()) {
                            // Line breaks written as CR LF are removed before parsing, so the JSON
                            // reaches parseToMap on one line.
                            Map<String, String> resultMap = JsonUtils.parseToMap(data.replaceAll("\r\n", ""));
                            // 鉴于resultMap可能为空且要展示页面，在此判断
                            if (resultMap != null) {
                                // Any status other than "200" (compared without case) clears the
                                // bind bean and the hint.
                                if ("200".equalsIgnoreCase(resultMap.get("status"))) {
                                    if (userBindInfoData == null) {
                                        userBindInfoData = UserBindInfoBean.getInstance();
                                    }
                                    userBindInfoData.setEmail(resultMap.get("email"));
                                    userBindInfoData.setEmailStatus(resultMap.get("emailStatus"));
                                    userBindInfoData.setEmailTm(resultMap.get("emailTm"));
                                    userBindInfoData.setMobileStatus(resultMap.get("mobileStatus"));
                                    userBindInfoData.setMobile(resultMap.get("mobile"));
                                    userBindInfoData.setEmailTm(resultMap.get("mobileTm"));
                                    // thirdPwdModify is parsed only when present; when it is
                                    // absent, the bean keeps its previous value.
                                    if (resultMap.get("thirdPwdModify") != null) {
                                        userBindInfoData.setThirdPwdModify(Integer.parseInt(resultMap.get("thirdPwdModify")));
                                    }

                                    String loginName = UserManager.getUserInfoMgr().getUserInfo()
                                            .getLoginType();
                                    bindNum = 0;
                                    // The password bit is set unless the user logged in through a
                                    // third party and has not changed the password (thirdPwdModify
                                    // == 0). Account logins always get it.
                                    if (userBindInfoData.getThirdPwdModify() == 0
                                            && !UserInfo.LOGIN_TYPE_ACCOUNT
                                            .equals(loginName)) {
                                    } else {
                                        bindNum = bindNum | hasBindPwd;
                                    }
                                    if (StringUtils.isNotEmpty(userBindInfoData.getEmail())) {
                                        bindNum = bindNum | hasBindEmail;
                                    }
                                    if (StringUtils.isNotEmpty(userBindInfoData.getMobile())) {
                                        bindNum = bindNum | hasBindPhone;
                                    }
                                    String hintPwd = App.getInstance().getApplicationContext().getResources()
                                            .getString(R.string.bind_hint_psd);
                                    String hintMobile = App.getInstance().getApplicationContext().getResources()
                                            .getString(R.string.bind_hint_mobile);
                                    // The hint names something still missing. 3 (password + email)
                                    // and 0/1 ask for a mobile. 2, 4 and 6 ask for a password. 5
                                    // shows nothing. 7 (all bound) keeps the current text.
                                    switch (bindNum) {
                                        case 3:
                                            mCheckAccountSecurity.setRightTitle(hintMobile);
                                            break;
                                        case 5:
                                            mCheckAccountSecurity.setRightTitle("");
                                            break;
                                        case 6:
                                            mCheckAccountSecurity.setRightTitle(hintPwd);
                                            break;
                                        case 4:
                                            mCheckAccountSecurity.setRightTitle(hintPwd);
                                            break;
                                        case 2:
                                            mCheckAccountSecurity.setRightTitle(hintPwd);
                                            break;
                                        case 0:
                                        case 1:
                                            mCheckAccountSecurity.setRightTitle(hintMobile);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    clearBindInfo();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void IHttpNotifyFailed(HttpRequest arg0, HttpResult arg1) {

            }

            @Override
            public void IHttpNotifyProgress(HttpRequest arg0, int arg1, int arg2,
                                            byte[] arg3, int arg4) {

            }

            @Override
            public void IHttpNotifyStart(HttpRequest arg0, int arg1, HttpResult arg2) {

            }
        };
    }

    /**
     * Runs two network checks in sequence, then builds the bind-info URL from uid and session id.
     * A GET with a 20000 ms timeout starts only when the URL is not null, and the result goes to
     * callBack.
     */
    private void queryBind(final HttpNotifyListener callBack) {
        SocialUtils.checkNetworkThenRun(
                MainActivity.getInstance(),
                new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        SocialUtils.checkNetworkOnly(
                                MainActivity.getInstance(),
                                new OnClickConnectListener() {
                                    @Override
                                    public void onClickConnect() {
                                        UserInfo userInfo = UserManager
                                                .getUserInfoMgr().getUserInfo();
                                        int uid = userInfo.getUid();
                                        String sid = userInfo.getSessionId();
                                        String url = null;
                                        url = UserInfoUrlConstants
                                                .getUserBindInfo(uid
                                                        + "", sid, "");
                                        if (null != url) {
                                            AppLogger.logToDebugFile("SettingsFragment", "begin handle url:" + url);
                                            HttpRequest request = new HttpRequest();
                                            request.setTimeout(20000L);
                                            request.asyncGet(url, callBack);
                                        }
                                    }
                                });

                    }
                });
    }

    /**
     * Public and callable from outside the fragment, but it assumes onCreateView has already
     * assigned the account-security row.
     */
    public void clearBindInfo() {
        UserBindInfoBean.getInstance().clear();
        mCheckAccountSecurity.setRightTitle("");
    }

    @Override
    public void IConfigMgrObserver_ItemChanged(String arg0, String key) {
        // A null key is ignored; only the two desktop-lyrics keys are reflected into the switches.
        if (key == null) {
            return;
        }
        if (key.equals("desk_lrc_enable")) {
            mDeskIrcItem.setChecked(ConfigStore.getBoolValue("",
                    "desk_lrc_enable", SampleSizeCalculator.getDefaultBoolean(DefaultKey.DESK_IRC)));
            // Turning lyrics off elsewhere hides the lock item; turning them on does not show it
            // here, only the checked-change listener does that.
            if (!mDeskIrcItem.getCheckedStatus()) {
                mLockDeskIrcItem.setVisibility(View.GONE);
            }
        } else if (key.equals("desk_lrc_lock_status")) {
            mLockDeskIrcItem
                    .setChecked(ConfigStore.getBoolValue("",
                            "desk_lrc_lock_status", false));
        }
    }

    @Override
    public void IConfigMgrObserver_OtherUpdateFinish(boolean arg0, String arg1,
                                                     boolean arg2) {

    }

    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean arg0) {

    }

    @Override
    public void IConfigMgrObserver_VipUpdateFinish(boolean arg0, String arg1,
                                                   boolean arg2) {

    }

}
