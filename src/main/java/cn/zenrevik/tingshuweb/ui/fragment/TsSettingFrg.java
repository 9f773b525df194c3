/*
 * Builds and drives a settings screen whose rows are toggle switches and menu entries inflated
 * from one layout. In onCreateView each toggle is seeded from ConfigStore, mostly with defaults
 * from SampleSizeCalculator, and all toggles report to switchListener, which writes the new value
 * back by view id; menu rows go to menuClickListener, which opens other screens or dialogs. Three
 * observers attached in onCreateView (config, VIP, user info) keep rows in step with outside
 * changes and are detached in onDestroy. Each Resume re-reads the VIP download state and rewires
 * the lock-screen switch. When logged in, it also fetches the account bind info over HTTP, whose
 * response sets the hint on the account-security row.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.lockscreen.LockScreenCompatibilityUtil;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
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
import cn.zenrevik.ui.settings.ClearCacheController;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;
import cn.zenrevik.ui.utils.NotificationUtils;
import cn.zenrevik.ui.utils.OverlayPermissionManager;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.vip.VipFragmentTransUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.log.AppLogger;
import app.log.BehaviorLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.base.config.SampleSizeCalculator;
import core.app.common.settings.SettingKey;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.ConfigMgrObserver;
import cn.zenrevik.core.observers.UserInfoMgrObserver;
import app.core.mod.observer.adapter.ConfigMgrObserverAdapter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.VipMgrObserver;
import app.user.social.ProfileUtils;
import app.user.social.SocialUtils;
import ui.dialog.DefaultAlertDialog;
import ui.mine.presenter.MineListPresenter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.core.vip.charge.ChargeSwitch;
import app.vip.charge.PayTrackLogger;
import app.vip.charge.PayConstants.PayAction;
import app.vip.charge.PayConstants.UsageKind;

import java.util.Map;

public class TsSettingFrg extends BaseFragment {

    private static final String TAG = "SettingsFragment";

    /**
     * Source-path context passed to the VIP, login and account screens opened from here; onCreate
     * rebuilds it from whatever value it held, so callers may assign it before the fragment is
     * created.
     */
    public PsrcInfo fragmentContext;

    /**
     * Overlay shown while the cache is being cleared; cacheCallback toggles its visibility.
     */
    private RelativeLayout cacheCheckingLayout;

    private TextView progressTipsView;

    /**
     * Logout row, visible only while the user is not in the not-logged-in state.
     */
    private View logoutView;

    private KwSettingItem feedRecommendItem;

    private KwSettingItem accountSecurityItem;

    private KwSettingItem downloadWhenPlayItem;

    private KwSettingItem vipAccDownItem;

    private KwSettingItem deskLrcItem;

    private KwSettingItem deskLrcLockItem;

    private KwSettingItem autoGetArtistPicItem;

    private KwSettingItem lockScreenItem;

    /**
     * Listener for the bind-info request, created lazily in Resume and reused on later resumes
     * until onDestroy clears it.
     */
    private HttpNotifyListener requestCallBack;

    /**
     * Shared bind-info instance, filled from the server response in getRequestCallBack.
     */
    private UserBindInfoBean bindInfo;

    /**
     * One-shot flag: when set, the next unchecked callback for the VIP download switch that is not
     * in the VIPOPEN state skips writing VipAccdownOpen and clears the flag. It is set on logout
     * and when the open-VIP dialog is dismissed.
     */
    private boolean suppressVipToggle = false;

    /**
     * Bit set rebuilt from each bind-info response out of the three flag values below; its value
     * picks the hint shown on the account-security row.
     */
    private int bindStatusFlags = 0;

    /**
     * Bit values are 1, 2 and 4 so that any mix of password, email and mobile gives a distinct sum
     * from 0 to 7.
     */
    private int bindFlagPassword = 1;

    private int bindFlagEmail = 2;

    private int bindFlagMobile = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The start-time log entry lets view creation time be measured against later log lines.
        AppLogger.logInfo(TAG, "start time:" + System.currentTimeMillis());
        View root = inflater.inflate(R.layout.tingshuweb_settings, container, false);
        KwTitleBar title = (KwTitleBar) root.findViewById(R.id.rl_setting_header);
        title.setMainTitle(getString(R.string.setting)).setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                // Back on the title bar pops the fragment stack through the shared navigator
                // instead of finishing the activity.
                FragmentNavigator.getInstance().back();
            }
        });

        feedRecommendItem = (KwSettingItem) root.findViewById(R.id.feed_recommend);
        // Personalised recommendation defaults to on when no value has been stored yet.
        feedRecommendItem.setChecked(ConfigStore.getBooleanValue("", "personal_open", true));
        feedRecommendItem.setExternalClickListener(switchListener);

        KwSettingItem checkWifiItem = (KwSettingItem) root.findViewById(R.id.check_wifi);
        // The Wi-Fi switch always starts unchecked and no stored value is read or written for it;
        // its handler only shows a toast.
        checkWifiItem.setChecked(false);
        checkWifiItem.setSpliteShow(false);
        checkWifiItem.setExternalClickListener(switchListener);

        ((KwSettingItem) root.findViewById(R.id.check_time)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.check_time)).setSpliteShow(false);

        ((KwSettingItem) root.findViewById(R.id.scan_qrcode)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.scan_qrcode)).setSpliteShow(false);

        ((KwSettingItem) root.findViewById(R.id.share_setting)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.share_setting)).setSpliteShow(false);

        accountSecurityItem = (KwSettingItem) root.findViewById(R.id.check_account_security);
        accountSecurityItem.setSpliteShow(false);
        // This row takes a plain click listener, not the external checked listener, so a tap goes
        // straight to menuClickListener under the row's id.
        accountSecurityItem.setOnClickListener(menuClickListener);

        ((KwSettingItem) root.findViewById(R.id.check_privacy)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.check_privacy)).setSpliteShow(false);

        downloadWhenPlayItem = (KwSettingItem) root.findViewById(R.id.download_when_play);
        downloadWhenPlayItem.setSpliteShow(false);
        downloadWhenPlayItem.setExternalClickListener(switchListener);
        // When local_vip_on is set and the user is not VIP, the switch is forced off whatever
        // value is stored; otherwise the stored value is used with the configured default.
        if (ConfigStore.getBooleanValue("", "local_vip_on", false)
                && !UserManager.getVipMgr().isVip(false)) {
            downloadWhenPlayItem.setChecked(false);
        } else {
            boolean download_play_default = SampleSizeCalculator.getDefault(SettingKey.DOWNLOAD_WHEN_PLAY);
            downloadWhenPlayItem.setChecked(ConfigStore.getBooleanValue("", "download_when_play_setting_enable", download_play_default));
        }

        vipAccDownItem = (KwSettingItem) root.findViewById(R.id.vip_accdown);
        vipAccDownItem.setSpliteShow(false);
        vipAccDownItem.setExternalClickListener(switchListener);
        // Sets the title icon for the VIP download row; its checked state is set later by
        // refreshView in Resume.
        setVipTypeIcon();

        ((KwSettingItem) root.findViewById(R.id.choose_music_quality)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.choose_music_quality)).setSpliteShow(false);

        ((KwSettingItem) root.findViewById(R.id.download_directory_setting)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.download_directory_setting)).setSpliteShow(false);

        lockScreenItem = (KwSettingItem) root.findViewById(R.id.lockscreen);
        lockScreenItem.setSpliteShow(false);
        lockScreenItem.setExternalClickListener(switchListener);
        // If notifications allow the lock screen, the switch shows the stored value and reports
        // through switchListener. Otherwise it is forced off and a raw tap goes to
        // lockScreenSwitchListener, which checks permission again before anything is stored.
        if (isLockScreenAllowed()) {
            boolean lockScreen_default = SampleSizeCalculator.getDefault(SettingKey.LOCK_SCREEN);
            lockScreenItem.setChecked(ConfigStore.getBooleanValue("", "lock_screen", lockScreen_default));
            lockScreenItem.setSwitchClickListener(null);
            lockScreenItem.setExternalClickListener(switchListener);
        } else {
            lockScreenItem.setChecked(false);
            lockScreenItem.setSwitchClickListener(lockScreenSwitchListener);
            lockScreenItem.setExternalClickListener((KwSettingItem.OnCheckedChangeListenerForID) null);
        }

        // The centre title on the lock-screen row only appears on Flyme devices where the helper
        // says a dialog should be shown, and tapping it goes to centerClickListener.
        if (FlymeLockScreenUtils.isFlymeOS() && FlymeLockScreenUtils.isShowDialogForCode(MainActivity.getInstance())) {
            lockScreenItem.setVilsibleTitleCenter(View.VISIBLE);
            lockScreenItem.setExternalCenterClickListener(centerClickListener);
        } else {
            lockScreenItem.setVilsibleTitleCenter(View.GONE);
        }
        // Hiding comes after all the setup above, so on these ROMs the row is configured but never
        // shown.
        if (LockScreenCompatibilityUtil.isBadSysRom(getActivity())) {
            lockScreenItem.setVisibility(View.GONE);
        }

        deskLrcItem = (KwSettingItem) root.findViewById(R.id.desk_lrc);
        deskLrcItem.setSpliteShow(false);
        deskLrcLockItem = (KwSettingItem) root.findViewById(R.id.lock_desk_lrc);
        deskLrcLockItem.setSpliteShow(false);
        boolean desk_irc = SampleSizeCalculator.getDefault(SettingKey.DESK_IRC);
        deskLrcItem.setChecked(ConfigStore.getBooleanValue("", "desk_lrc_enable", desk_irc));
        deskLrcItem.setExternalClickListener(switchListener);
        // The lyric-lock row is only visible while desktop lyrics are on; switchListener and
        // configObserver keep that rule when the parent changes.
        if (!deskLrcItem.getCheckedStatus()) {
            deskLrcLockItem.setVisibility(View.GONE);
        }
        deskLrcLockItem.setChecked(ConfigStore.getBooleanValue("", "desk_lrc_lock_status", false));
        deskLrcLockItem.setExternalClickListener(switchListener);

        KwSettingItem artistPictureEnableItem = (KwSettingItem) root.findViewById(R.id.artist_big_pic);
        artistPictureEnableItem.setSpliteShow(false);

        autoGetArtistPicItem = (KwSettingItem) root.findViewById(R.id.auto_get_artist_big_pic);
        autoGetArtistPicItem.setSpliteShow(false);

        boolean artist_picture = SampleSizeCalculator.getDefault(SettingKey.ARTIST_PICTURE);
        artistPictureEnableItem.setChecked(ConfigStore.getBooleanValue("", "artist_big_picture_enable", artist_picture));
        artistPictureEnableItem.setExternalClickListener(switchListener);
        // Same parent and child rule: the auto-fetch row for artist pictures is shown only while
        // artist pictures are enabled.
        if (!artistPictureEnableItem.getCheckedStatus()) {
            autoGetArtistPicItem.setVisibility(View.GONE);
        }
        autoGetArtistPicItem.setChecked(ConfigStore.getBooleanValue("", "2g3g_fecth_artist_big_picture_enable", false));
        autoGetArtistPicItem.setExternalClickListener(switchListener);

        KwSettingItem sliceShowSwitchItem = (KwSettingItem) root.findViewById(R.id.shake_sensor);
        sliceShowSwitchItem.setSpliteShow(false);
        sliceShowSwitchItem.setChecked(ConfigStore.getBooleanValue("", "manual_sensor_enable", false));
        sliceShowSwitchItem.setExternalClickListener(switchListener);

        ((KwSettingItem) root.findViewById(R.id.clear_cache)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.clear_cache)).setSpliteShow(false);

        ((KwSettingItem) root.findViewById(R.id.check_help_center)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.check_help_center)).setSpliteShow(false);

        ((KwSettingItem) root.findViewById(R.id.about)).setExternalClickListener(menuClickListener);
        ((KwSettingItem) root.findViewById(R.id.about)).setSpliteShow(false);

        cacheCheckingLayout = (RelativeLayout) root.findViewById(R.id.rl_cache_checking);
        progressTipsView = (TextView) root.findViewById(R.id.tv_progress_tips);

        logoutView = root.findViewById(R.id.rl_logout);
        logoutView.setOnClickListener(menuClickListener);
        // Any status other than not-logged-in counts as logged in here, so the logout and
        // account-security rows appear and the bind-info singleton is taken up.
        if (UserInfo.STATUS_NOT_LOGIN != UserManager.getUserInfoMgr().getLoginStatus()) {
            bindInfo = UserBindInfoBean.getInstance();
            logoutView.setVisibility(View.VISIBLE);
            accountSecurityItem.setVisibility(View.VISIBLE);
        } else {
            accountSecurityItem.setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
        }
        root.findViewById(R.id.exit_tv).setOnClickListener(menuClickListener);
        // Reports a fixed statistic id to the ad manager each time the view is created.
        UserManager.getAdMgr().sendGameClickStatic("text_ad_3338");
        // These three observers must be detached in onDestroy; they touch row fields that only
        // exist once this view has been built.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_CONF, configObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_VIP, vipObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        return root;
    }

    /**
     * Recomputes the VIP download row once VIP data has loaded, since the state read in
     * refreshView may have been stale before.
     */
    private VipMgrObserver vipObserver = new VipMgrObserver() {

        @Override
        public void IVipMgrObserver_OnLoaded() {

            refreshView();
        }

    };

    /**
     * Same wiring as in onCreateView, repeated on each Resume so the switch starts saving values
     * once the user has granted notification permission in system settings.
     */
    private void updateLockScreenListener() {
        if (lockScreenItem != null) {
            if (isLockScreenAllowed()) {
                lockScreenItem.setSwitchClickListener(null);
                lockScreenItem.setExternalClickListener(switchListener);
            } else {
                lockScreenItem.setSwitchClickListener(lockScreenSwitchListener);
                lockScreenItem.setExternalClickListener((KwSettingItem.OnCheckedChangeListenerForID) null);
            }
        }
    }

    /**
     * Handles taps while the lock screen is not allowed. If permission has been granted in the
     * meantime it rewires the row and does nothing else. Otherwise it keeps the switch off and
     * asks for notification permission.
     */
    private View.OnClickListener lockScreenSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lockScreenItem != null) {
                if (isLockScreenAllowed()) {
                    lockScreenItem.setSwitchClickListener(null);
                    lockScreenItem.setExternalClickListener(switchListener);
                } else {
                    lockScreenItem.setExternalClickListener((KwSettingItem.OnCheckedChangeListenerForID) null);
                    lockScreenItem.setChecked(false);
                    // Type 11 is passed when notifications are already enabled and 10 when not;
                    // the dialog helper decides what to show for each.
                    int type = NotificationUtils2.isNotificationEnabled(getActivity()) ? 11 : 10;
                    boolean isShow = UIUtils.showNotificationDialog(MainActivity.getInstance(), type);
                    // If no dialog could be shown, a toast points the user to system settings and
                    // the notify_dia_date value is overwritten with an empty string.
                    if (!isShow) {
                        ToastUtils.showToast("请在手机-设置菜单中打开书声锁屏的通知权限和横幅通知开关");
                        ConfigStore.setStringValue("", "notify_dia_date", "", false);
                    }
                }
            }
        }
    };

    /**
     * True when the display helper says no notification check is needed, or when notifications are
     * enabled and the lock-screen notification setting is also on. For example, a device that
     * needs the check with notifications on but lock screen off gives false.
     */
    private boolean isLockScreenAllowed() {

        boolean rc = !DisplayUtils.needCheckNotification()
                || (NotificationUtils2.isNotificationEnabled(getActivity())
                && NotificationUtils.isLockScreenEnable());
        return rc;
    }

    /**
     * Confirmation before turning personalised recommendation off. The switch has already been
     * unchecked, so cancel checks it again and only OK stores false. Back and outside taps are
     * disabled so that one of the two buttons decides.
     */
    private void showDisablePersonalDialog() {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setOnlyMessage("关闭个性化推荐后，将不再根据您的口味更新每日推荐、歌单、私人FM、电台等，确定关闭吗？");
        dialog.setCancelBtn("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedRecommendItem.setChecked(true);
            }
        });
        dialog.setOkBtn("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigStore.setBooleanValue("", "personal_open", false, true);
                BehaviorLogger.logSwitch("close");
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Turning the feature on is gated by VIP. When the vip_on flag is set and the user is either
     * not logged in or not VIP, a dialog is shown instead, both of its buttons turn the switch
     * back off, and nothing is stored. In every other case the value is stored.
     */
    private void setDownPlay(boolean play) {
        if (ConfigStore.getBooleanValue("vip", "vip_on", false) && (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGIN || !UserManager.getVipMgr().isVip(false)) && play) {
            KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
            dialog.setOnlyTitle(R.string.download_play_vip_tips);
            dialog.setOkBtn(R.string.download_play_open_vip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadWhenPlayItem.setChecked(false);
                    VipFragmentTransUtils.showVipOpenPage(4, fragmentContext);
                }
            });
            dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadWhenPlayItem.setChecked(false);
                }
            });
            dialog.show();
        } else {
            ConfigStore.setBooleanValue("", "download_when_play_setting_enable", play, false);
            // Turning the feature off also clears goto_setting_by_click_dialog_btn if it was set.
            if (!play && ConfigStore.getBooleanValue("", "goto_setting_by_click_dialog_btn", false)) {
                ConfigStore.setBooleanValue("", "goto_setting_by_click_dialog_btn", false, false);
            }
        }
    }

    /**
     * Luxury VIP state 1 takes priority and sets both icon and title. Otherwise VIP state 1 shows
     * the regular VIP icon, and any other state removes the icon while leaving the title as it
     * was.
     */
    private void setVipTypeIcon() {
        ProfileUtils.getVipStatus();
        int res = ChargeSwitch.getVipState();
        if (ChargeSwitch.getLuxuryVipState() == 1) {
            vipAccDownItem.setTitleImage(R.drawable.user_luxury_vip_icon);
            vipAccDownItem.setTitle("豪华VIP加速下载");
        } else {
            if (res == 1) {
                vipAccDownItem.setTitleImage(R.drawable.user_isvipreal_icon);
                vipAccDownItem.setTitle("");
            } else {
                vipAccDownItem.setTitleImage(0);
            }
        }
    }

    /**
     * The switch is checked only when the download type is VIPOPEN; NOTVIP and every other type
     * show it unchecked.
     */
    private void refreshView() {
        AccDownloadVipUtil.AccDownType type = AccDownloadVipUtil.getAccDownType();
        setVipTypeIcon();
        if (AccDownloadVipUtil.AccDownType.VIPOPEN == type) {
            vipAccDownItem.setChecked(true);
        } else {
            vipAccDownItem.setChecked(false);
        }
    }

    /**
     * The bind-info query only runs when the status is exactly logged in, which is stricter than
     * the not-logged-in test used in onCreateView.
     */
    @Override
    public void Resume() {
        refreshView();
        if (UserInfo.STATUS_LOGIN == UserManager.getUserInfoMgr().getLoginStatus()) {
            if (requestCallBack == null) {
                requestCallBack = getRequestCallBack();
            }
            queryBind(requestCallBack);
        }

        AppLogger.logToDebugFile(TAG, "onResume");
        updateLockScreenListener();
    }

    /**
     * Single listener for every toggle row, dispatched on the row id. Most cases store the new
     * value under a ConfigStore key. The VIP, download, desktop-lyric and recommendation cases may
     * open a dialog first and put the switch back instead of storing.
     */
    private KwSettingItem.OnCheckedChangeListenerForID switchListener = new KwSettingItem.OnCheckedChangeListenerForID() {

        private boolean pendingFlag = false;

        @Override
        public void onCheckedChanged(int switchID, final boolean checked) {
            AppLogger.logInfo(TAG, "oncheckedchange");
            switch (switchID) {
                case R.id.check_lock_push:
                    ConfigStore.setBooleanValue("", "lock_push", checked, false);
                    break;
                case R.id.check_wifi:
                    if (checked) {
                        ToastUtils.showResToast(R.string.wifi_only_tip_on);
                    } else {
                        ToastUtils.showResToast(R.string.wifi_only_tip_off);
                    }
                    break;
                case R.id.vip_accdown:
                    // The type is read before acting, so the choice follows the current VIP state
                    // and not the switch position alone.
                    AccDownloadVipUtil.AccDownType vipstat = AccDownloadVipUtil.getAccDownType();
                    if (checked) {
                        // A non-VIP user turning this on gets the open-VIP dialog, and nothing is
                        // stored; the dialog's dismiss handler turns the switch back off.
                        if (AccDownloadVipUtil.AccDownType.NOTVIP == vipstat) {
                            showOpenVipDialog();
                        } else {
                            ConfigStore.setBooleanValue("", "VipAccdownOpen", checked, true);
                        }
                    } else {
                        // Turning off while VIPOPEN asks for confirmation; showCloseAccDialog
                        // stores false only when OK is pressed.
                        if (AccDownloadVipUtil.AccDownType.VIPOPEN == vipstat) {
                            showCloseAccDialog();
                        } else {
                            // Consumes the one-shot flag set on logout or on dialog dismissal, so
                            // that call stores nothing.
                            if (suppressVipToggle) {
                                suppressVipToggle = false;
                            } else {
                                ConfigStore.setBooleanValue("", "VipAccdownOpen", checked, true);
                            }
                        }
                    }
                    break;
                case R.id.auto_get_artist_big_pic:
                    ConfigStore.setBooleanValue("", "2g3g_fecth_artist_big_picture_enable", checked, false);
                    break;

                case R.id.artist_big_pic:
                    ConfigStore.setBooleanValue("", "artist_big_picture_enable", checked, true);
                    if (!checked) {
                        autoGetArtistPicItem.setVisibility(View.GONE);
                    } else {
                        autoGetArtistPicItem.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.lockscreen:
                    ConfigStore.setBooleanValue("", "lock_screen", checked, false);
                    break;
                case R.id.start_sound:
                    ConfigStore.setBooleanValue("", "need_play_start_sound", checked, false);
                    break;
                case R.id.download_when_play:
                    // Enabling first checks the SD card. If it is unavailable the switch is turned
                    // back off and setDownPlay is never called. Disabling skips the check.
                    if (checked) {
                        SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {

                            @Override
                            public void onSdcardAvailable() {
                                setDownPlay(checked);
                            }

                            @Override
                            public void onSdcardUnavailable(String reason) {
                                downloadWhenPlayItem.setChecked(false);
                            }
                        });
                    } else {
                        setDownPlay(checked);
                    }
                    break;
                case R.id.desk_lrc: {
                    AppLogger.logInfo(TAG, "desk_lrc  onCheckedChanged");

                    if (!checked) {
                        deskLrcLockItem.setVisibility(View.GONE);
                    } else {
                        // When the overlay permission dialog is needed, the method returns before
                        // desk_lrc_enable is written, and dismissing the dialog unchecks the
                        // switch, so the stored value stays off.
                        if (OverlayPermissionManager.isNeedAlertPermissionDialog(getActivity())) {
                            OverlayPermissionManager.showPermissionDialog(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    deskLrcItem.setChecked(false);
                                }
                            });
                            return;
                        }
                        deskLrcLockItem.setVisibility(View.VISIBLE);
                        // desk_lrc_click is only ever set to true here, after desktop lyrics have
                        // been turned on successfully.
                        ConfigStore.setBooleanValue("", "desk_lrc_click", true, false);
                    }
                    ConfigStore.setBooleanValue("", "desk_lrc_enable", checked, true);
                }
                break;
                case R.id.lock_desk_lrc:
                    ConfigStore.setBooleanValue("", "desk_lrc_lock_status", checked, false);
                    break;
                case R.id.feed_recommend:
                    // Turning recommendation off is deferred to showDisablePersonalDialog; only
                    // turning it on stores the value here.
                    if (!checked) {
                        showDisablePersonalDialog();
                    } else {
                        ConfigStore.setBooleanValue("", "personal_open", checked, true);
                        BehaviorLogger.logSwitch("open");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the lock-screen row shows a centre title, so every other id is ignored.
     */
    private KwSettingItem.OnClickListenerForCenterID centerClickListener = new KwSettingItem.OnClickListenerForCenterID() {
        @Override
        public void onClickListener(int switchID) {
            switch (switchID) {
                case R.id.lockscreen:
                    UIUtils.showFlymeDialog(MainActivity.getInstance());
                    break;
                default:
                    break;

            }
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.about:
                    LoginHelper.jumpToAbout();
                    break;
                case R.id.choose_music_quality:
                    JumperUtils.JumpToChooseMusicQuality();
                    break;
                case R.id.clear_cache:
                    // The waiting overlay is shown with empty text before clearing starts; the
                    // controller receives the same callback, whose hideWaiting hides it.
                    cacheCallback.showWaiting("");
                    ClearCacheController.getInstance().clearAll(cacheCallback);
                    break;
                case R.id.download_directory_setting:
                    JumperUtils.JumpToSelectDir();
                    break;
                case R.id.check_privacy:
                    LoginHelper.jumpToPrivacy(PsrcUtils.from(fragmentContext).getPath());
                    break;
                case R.id.check_account_security:
                    // The account-security screen opens only after the network check lets it run.
                    SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            JumperUtils.jumpToACMFragment(fragmentContext);
                        }
                    });

                    break;
                case R.id.exit_tv:
                    // Exits the whole app, not just this screen.
                    App.exitApp();
                    break;
                case R.id.check_time:
                    LoginHelper.jumpToTimer();
                    break;
                case R.id.share_setting:
                    JumperUtils.JumpToShareSetting();
                    break;
                case R.id.scan_qrcode:
                    LoginHelper.jumpToScanQrcode();
                    break;
                case R.id.rl_logout:
                    askLogout();
                    break;
                case R.id.check_help_center:
                    JumperUtils.JumpToWebFragmentForMain("http://mobile.example/mpage/problem/sj100/help.jsp?pid=458",
                            "", "", true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Re-reads the two desktop-lyric keys when they change elsewhere. A null key is ignored.
     * Turning lyrics off hides the lock row, but turning them on here does not show it again.
     */
    private ConfigMgrObserver configObserver = new ConfigMgrObserverAdapter() {

        @Override
        public void IConfigMgrObserver_ItemChanged(String section, String key) {
            if (key == null) {
                return;
            }
            if (key.equals("desk_lrc_enable")) {
                deskLrcItem.setChecked(ConfigStore.getBooleanValue("", "desk_lrc_enable", SampleSizeCalculator.getDefault(SettingKey.DESK_IRC)));
                if (!deskLrcItem.getCheckedStatus()) {
                    deskLrcLockItem.setVisibility(View.GONE);

                }
            } else if (key.equals("desk_lrc_lock_status")) {
                deskLrcLockItem.setChecked(ConfigStore.getBooleanValue("", "desk_lrc_lock_status", false));
            }
        }

        @Override
        public void IConfigMgrObserver_OtherUpdateFinish(boolean success, String section, boolean changed) {
        }

        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean success) {
        }

        @Override
        public void IConfigMgrObserver_VipUpdateFinish(boolean success, String section, boolean changed) {
        }

    };

    /**
     * Confirmation for turning VIP download off. It does nothing if there is no main activity.
     * Only the OK button stores false; dismissing it another way leaves VipAccdownOpen unchanged.
     */
    private void showCloseAccDialog() {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null)
            return;
        UserManager.getAdMgr().sendGameClickStatic("text_ad_3345");
        Resources res = MainActivity.getInstance().getResources();
        KwDialog dialog = new KwDialog(activity, -1);
        dialog.setOkBtn(res.getString(R.string.alert_okd), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfigStore.setBooleanValue("", "VipAccdownOpen", false, true);
            }
        });
        dialog.setTitle(R.string.vip_acc_settings_close_tips);
        dialog.setNoContentView();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows or hides the cache-checking overlay on behalf of ClearCacheController; it uses the
     * view fields, so the view must exist while clearing runs.
     */
    private SettingsFragment.ClearCacheCallBack cacheCallback = new SettingsFragment.ClearCacheCallBack() {
        @Override
        public void showWaiting(String reason) {
            cacheCheckingLayout.setVisibility(View.VISIBLE);
            progressTipsView.setText(reason);
        }

        @Override
        public void hideWaiting() {
            cacheCheckingLayout.setVisibility(View.GONE);
        }

    };

    private UserInfoObserver userInfoObserver = new UserInfoObserver() {

        // Sets the one-shot flag before refreshView, so a VIP switch unchecked during the refresh
        // does not store false. It then sends the user to the login page.
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean bLogout, String reason, int maxRetryTime) {
            suppressVipToggle = true;
            refreshView();
            LoginHelper.jumpToLoginPage(PsrcUtils.create(fragmentContext, ""), true);
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String reason, String Token) {
            // Only a successful login shows the rows; a failed one leaves them as they are.
            if (bSuccess) {
                logoutView.setVisibility(View.VISIBLE);
                accountSecurityItem.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Returns false without showing anything when there is no main activity, otherwise true after
     * the dialog is shown.
     */
    private boolean showOpenVipDialog() {
        final Activity activity = MainActivity.getInstance();
        if (activity == null) {
            return false;
        }
        UserManager.getAdMgr().sendGameClickStatic("text_ad_3339");
        PayTrackLogger.logFeeDetail("SPEED_DIALOG_SHOW", "SETTINGS", "SETTINGS", null);
        KwDialog dialog = new KwDialog(activity, -1);
        dialog.setContentView(R.layout.vip_renew_dialog);

        View btnCancel = dialog.findViewById(R.id.btnCancel);

        SimpleDraweeView vipTips = (SimpleDraweeView) dialog.findViewById(R.id.iv_header_img);
        vipTips.setImageResource(R.drawable.vip_acc_open_tips);
        Resources res = activity.getResources();
        // The header image fills the screen width minus the side padding on both sides, at a 600
        // by 240 ratio. For example, a 1080 px screen with 40 px padding gives a width of 1000 and
        // a height of 400. When either width is not positive the layout size is left unchanged.
        int screenWidth = res.getDisplayMetrics().widthPixels;
        if (screenWidth > 0) {
            int wpadding = res.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            screenWidth = screenWidth - 2 * wpadding;
            if (screenWidth > 0) {
                ViewGroup.LayoutParams params = vipTips.getLayoutParams();
                params.height = (int) (screenWidth * 240.0 / 600.0);
                params.width = screenWidth;
                vipTips.setLayoutParams(params);
                dialog.setMarginHorzontal(wpadding);
            }
        }

        TextView vipDesTxt = (TextView) dialog.findViewById(R.id.tv_vip_renew_des);
        TextView vipRenewBtn = (TextView) dialog.findViewById(R.id.btn_view_renew);
        vipDesTxt.setText(res.getString(R.string.vip_openacc_tips_settings));
        vipRenewBtn.setText(res.getString(R.string.audio_ad_open_vip_btn));

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btnCancel:
                        dialog.cancel();
                        break;
                    case R.id.layout_vip_renew_btn:
                        dialog.cancel();
                        // Logged-in users go to the VIP payment page; anyone else is sent to login
                        // with the VIP login source.
                        int loginState = UserManager.getUserInfoMgr().getLoginStatus();
                        if (loginState != UserInfo.STATUS_NOT_LOGIN) {
                            PayTrackLogger.logFeeDetail("SPEED_DIALOG_CLICK", "SETTINGS", "SETTINGS", null);
                            JumperUtils.JumpToWebOpenVipAccFragment(ChargeSwitch.chargeType, PayAction.OPEN_VIP,
                                    UsageKind.PLAY, "fast_download_s");
                        } else {
                            ToastUtils.showToast("");
                            LoginHelper.jumpToLoginWithMode(UserInfo.LOGIN_FROM_VIP, PsrcUtils.create(fragmentContext, ""));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Whichever way the dialog closes, the switch is turned back off, and the flag makes the
        // resulting unchecked callback skip storing VipAccdownOpen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                suppressVipToggle = true;
                vipAccDownItem.setChecked(false);
            }
        });
        btnCancel.setOnClickListener(clickListener);
        dialog.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(clickListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return true;
    }

    /**
     * Clears the shared bind info and empties the hint on the account-security row; used when the
     * server does not return status 200.
     */
    public void clearBindInfo() {
        UserBindInfoBean.getInstance().clear();
        accountSecurityItem.setRightTitle("");
    }

    /**
     * On confirm, auto-login is turned off and the user is logged out, either through the user
     * manager or, as a fallback, locally. The rows are then hidden, shared flags and the quality
     * choice are reset, and the dialog is closed.
     */
    private void askLogout() {
        final DefaultAlertDialog alertDialog = DefaultAlertDialog.create(MainActivity.getInstance(), DefaultAlertDialog.defaultMode);
        alertDialog.setTexts("", getResources().getString(R.string.alert_noshown_list), "", "");
        alertDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfigStore.setBooleanValue("", "login_auto_login", false, false);
                // Together these conditions pick the first branch only when the network is
                // available and the status is not not-logged-in; every other case takes the local
                // path.
                if (NetworkStateUtil.isAvailable()
                        && (!NetworkStateUtil.isAvailable() || UserManager.getUserInfoMgr()
                        .getLoginStatus() != UserInfo.STATUS_NOT_LOGIN)) {
                    UserBindInfoBean.getInstance().clear();
                    UserManager.getUserInfoMgr().doLogout(1);
                } else {
                    // The local path saves the current uid, zeroes the uid and session, marks the
                    // user as not logged in and then tells user-info observers by hand that a
                    // logout happened.
                    UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                    DeviceInfo.saveUid(userInfo.getUid() + "");
                    userInfo.setUid(0);
                    userInfo.setSessionId("");
                    userInfo.setLoginStatus(UserInfo.STATUS_NOT_LOGIN);
                    UserManager.getUserInfoMgr().updateUserInfo(userInfo);
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<UserInfoMgrObserver>() {

                        @Override
                        public void call() {
                            UserBindInfoBean.getInstance().clear();
                            ob.IUserInfoMgrObserver_OnLogout(true, "",
                                    1);
                        }
                    });
                }
                // These resets run on both paths, after the logout has been started.
                MineFragment.isCloudComplete = false;
                MineListPresenter.loginPending = false;
                logoutView.setVisibility(View.GONE);
                accountSecurityItem.setVisibility(View.GONE);
                QualityUtils.reset();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Only IHttpNotifyFinish does any work; start, progress and failure do nothing, so a failed
     * request leaves the current hint in place.
     */
    private HttpNotifyListener getRequestCallBack() {
        return new HttpNotifyListener() {

            @Override
            public void IHttpNotifyStart(HttpRequest server, int guid,
                                         HttpResult httpResult) {
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest server, int guid,
                                            int recvLength, byte[] data, int totalLength) {
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest server, HttpResult ret) {
                byte[] data = ret.data;
                // A null body, an empty string or a user who is no longer logged in means nothing
                // is updated. CR LF pairs are removed before the body is parsed as JSON.
                if (data != null) {
                    String result = SocialUtils.bytesToString(data);

                    if (!TextUtils.isEmpty(result) && UserInfo.STATUS_LOGIN == UserManager.getUserInfoMgr().getLoginStatus()) {
                        result = result.replaceAll("\r\n", "");
                        Map<String, String> resolver = JsonUtils.parseToMap(result);
                        if (resolver != null) {
                            // The status must equal "200", case ignored; any other status,
                            // including a missing one, clears the bind info. An unparsable body
                            // (null map) changes nothing.
                            if ("200".equalsIgnoreCase(resolver.get("status"))) {
                                if (bindInfo == null) {
                                    bindInfo = UserBindInfoBean.getInstance();
                                }
                                bindInfo.setEmail(resolver.get("email"));
                                bindInfo.setEmailStatus(resolver.get("emailStatus"));
                                bindInfo.setEmailTm(resolver.get("emailTm"));
                                bindInfo.setMobileStatus(resolver.get("mobileStatus"));
                                bindInfo.setMobile(resolver.get("mobile"));
                                bindInfo.setEmailTm(resolver.get("mobileTm"));
                                if (resolver.get("thirdPwdModify") != null) {
                                    bindInfo.setThirdPwdModify(Integer.parseInt(resolver.get("thirdPwdModify")));
                                }

                                String userName = UserManager.getUserInfoMgr().getUserInfo().getUserName();
                                // The flags are rebuilt from scratch for each response. The
                                // password bit is set when thirdPwdModify is non-zero or the user
                                // name equals the no-password name.
                                bindStatusFlags = 0;
                                if (bindInfo.getThirdPwdModify() != 0 || UserInfo.NO_PASSWORD_USER_NAME.equals(userName)) {
                                    bindStatusFlags |= bindFlagPassword;
                                }
                                //第二种，绑定了邮箱
                                if (StringUtils.isNotEmpty(bindInfo.getEmail())) {
                                    bindStatusFlags |= bindFlagEmail;
                                }
                                //第三种，绑定了手机
                                if (StringUtils.isNotEmpty(bindInfo.getMobile())) {
                                    bindStatusFlags |= bindFlagMobile;
                                }

                                String strPsdHint = App.getInstance().getApplicationContext().getResources().getString(R.string.bind_hint_psd);
                                String strMobileHint = App.getInstance().getApplicationContext().getResources().getString(R.string.bind_hint_mobile);
                                // Worked cases: password and mobile give 1|4 = 5 and an empty
                                // hint; email only gives 2 and the password hint; nothing bound
                                // gives 0 and the mobile hint. A value of 7 matches no case, so
                                // the current hint stays.
                                switch (bindStatusFlags) {
                                    case 0:
                                    case 1:
                                        accountSecurityItem.setRightTitle(strMobileHint + "");
                                        break;
                                    case 2:
                                        accountSecurityItem.setRightTitle(strPsdHint + "");
                                        break;
                                    case 3:
                                        accountSecurityItem.setRightTitle(strMobileHint + "");
                                        break;
                                    case 4:
                                        accountSecurityItem.setRightTitle(strPsdHint + "");
                                        break;
                                    case 5:
                                        accountSecurityItem.setRightTitle("");
                                        break;
                                    case 6:
                                        accountSecurityItem.setRightTitle(strPsdHint + "");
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

            @Override
            public void IHttpNotifyFailed(HttpRequest server, HttpResult ret) {

            }
        };
    }

    /**
     * Runs two network checks in a row before building the bind-info URL from the uid and session
     * id. A null URL sends no request; otherwise a 20-second asynchronous GET delivers its result
     * to the given listener.
     */
    private void queryBind(final HttpNotifyListener listener) {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                SocialUtils.checkNetworkOnly(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                        String dataStr;
                        int mUid = userInfo.getUid();
                        String sid = userInfo.getSessionId();
                        dataStr = UserInfoUrlConstants.getUserBindInfo(mUid + "", sid, "");
                        if (dataStr != null) {
                            // the url carries the session id, so it is not written to the log
                            AppLogger.logToDebugFile(TAG, "begin handle url");
                            HttpRequest server = new HttpRequest();
                            server.setTimeout(20 * 1000);
                            server.asyncGet(dataStr, listener);
                        }
                    }
                });
            }
        });
    }


    /**
     * 将数值保存在数据库的table
     *
     * @param key
     */
    private void saveInt(String key, int intValue) {
        Context ctx = App.getInstance().getApplicationContext();
        ContentResolver resolver = ctx.getContentResolver();
        try {
            resolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, "key= ?",
                    new String[]{key});
        } catch (Exception ex) {
            AppLogger.logThrowable("PushHandler", ex);
        }

        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("intvalue", intValue);
        try {
            Uri result = resolver
                    .insert(
                            PushProviderMetaData.NoteTableMetaData.CONTENT_URI,
                            cv);
            Log.i("PushHandler", "Save " + key + " uri =" + result.toString());
        } catch (Exception ex) {
            AppLogger.logThrowable("PushHandler", ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the listeners that pass fragmentContext to other screens
        // always see the value built here.
        fragmentContext = PsrcUtils.create(fragmentContext, "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Detaches the same three observers attached in onCreateView and drops the request listener,
     * so a later Resume builds a fresh one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_CONF, configObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_VIP, vipObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        requestCallBack = null;

    }
}
