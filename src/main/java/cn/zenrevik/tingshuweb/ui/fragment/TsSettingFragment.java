/*
 * Builds the audiobook settings screen and keeps its toggles in step with ConfigMgr, the VIP state
 * and the login state. onCreateView reads each stored value into a KwSettingItem, wires three
 * shared listeners (toggle, click, centre click) and attaches config, VIP and user-info observers;
 * onDestroy detaches them. Resume refreshes the accelerated-download switch and, when logged in,
 * fetches account bind info over HTTP, turning it into a bit mask that picks the account-security
 * hint. The VIP accelerated-download switch, its open and close dialogs and the logout observer
 * share the accDownSuppressed flag to stop a programmatic uncheck from being stored as a user
 * choice.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import app.vip.charge.PayConstants;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.app.managers.PlayerManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.SimpleConfigMgrObserver;
import cn.zenrevik.core.observers.ext.SimpleUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.SimpleVipMgrObserver;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.config.ConfigMgr;
import cn.zenrevik.base.feature.Feature;
import cn.zenrevik.ixrovik.util.FeatureSwitch;
import cn.zenrevik.base.http.HttpNotify;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.Toast;
import cn.zenrevik.base.utils.AlertWindowUtils;
import cn.zenrevik.base.utils.KeyValueParser;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RomUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.lockscreen.LockScreenCompatibilityUtil;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
import cn.zenrevik.mod.playcontrol.ShakeShuffleSensor;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.mod.vipreal.VipInfoUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.common.SingUtils;
import cn.zenrevik.sing.common.VipStateLoader;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.core.state.TsCloudState;
import cn.zenrevik.tingshuweb.jump.TsJumper;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.lockscreen.FlymeLockScreenUtils;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.settings.ClearCacheController;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.vip.VipFragmentTransUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

public class TsSettingFragment extends BaseFragment {
    private static final String TAG = "SettingsFragment";
    /**
     * Set just before the accelerated-download switch is unchecked by code (open-dialog dismiss,
     * logout). The toggle listener clears it on the next unchecked event that is not VIPOPEN and
     * skips the config write for that event.
     */
    private boolean accDownSuppressed = false;
    private KwSettingItem accountSecurityItem;
    /**
     * Bit mask rebuilt on each successful bind-info response from the FLAG_* bits below. Its value
     * picks the right-hand hint on the account security item.
     */
    private int bindStatusFlags = 0;
    private KwSettingItem autoGetArtistPicItem;
    private RelativeLayout cacheCheckingLayout;
    /**
     * Created lazily in Resume and reused for later fetches. Cleared in onDestroy.
     */
    private HttpNotify bindInfoCallback;
    private KwSettingItem deskLrcItem;
    private KwSettingItem downloadWhenPlayItem;
    /**
     * Distinct bits (password 1, email 2, mobile 4), so any mix of them gives a value from 0 to 7
     * in bindStatusFlags.
     */
    private int FLAG_EMAIL_UNBOUND = 2;
    private int FLAG_MOBILE_UNBOUND = 4;
    private int FLAG_PASSWORD_UNSET = 1;
    private KwSettingItem lockDeskLrcItem;
    private View logoutView;
    private TextView progressTipsView;
    /**
     * Set from the bean singleton in onCreateView when logged in, or on the first successful
     * bind-info response. The response handler fills it in place.
     */
    private UserBindInfoBean userBindInfo;
    private KwSettingItem vipAccdownItem;

    private void saveNoteValue(String str, int i) {
        ContentResolver contentResolver = App.getInstance().getApplicationContext().getContentResolver();
        try {
            contentResolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, "key= ?", new String[]{str});
        } catch (Exception e) {
            LogMgr.error("PushHandler", e);
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", str);
        contentValues.put("intvalue", Integer.valueOf(i));
        try {
            Log.i("PushHandler", "Save " + str + " uri =" + contentResolver.insert(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, contentValues).toString());
        } catch (Exception e2) {
            LogMgr.error("PushHandler", e2);
        }
    }

    /**
     * Each setting item is first given its stored value and only then its listener. Layout items
     * without their own case in the listeners still reach the default branch, which does nothing.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LogMgr.info("SettingsFragment", "start time:" + System.currentTimeMillis());
        View inflate = layoutInflater.inflate(R.layout.tingshuweb_settings, viewGroup, false);
        ((KwTitleBar) inflate.findViewById(R.id.rl_setting_header)).setMainTitle(getString(R.string.setting)).setBackListener(new KwTitleBar.OnBackClickListener() {
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        KwSettingItem kwSettingItem = (KwSettingItem) inflate.findViewById(R.id.check_wifi);
        kwSettingItem.setChecked(ConfigMgr.getBoolValue("", "audition_use_only_wifi_enable", false));
        kwSettingItem.setExternalClickListener(this.itemCheckedListener);
        ((KwSettingItem) inflate.findViewById(R.id.check_time)).setExternalClickListener(this.itemClickListener);
        ((KwSettingItem) inflate.findViewById(R.id.share_setting)).setExternalClickListener(this.itemClickListener);
        this.accountSecurityItem = (KwSettingItem) inflate.findViewById(R.id.check_account_security);
        this.accountSecurityItem.setOnClickListener(this.itemClickListener);
        this.downloadWhenPlayItem = (KwSettingItem) inflate.findViewById(R.id.download_when_play);
        this.downloadWhenPlayItem.setExternalClickListener(this.itemCheckedListener);
        // With local_vip_on off, or for a VIP user, the stored choice is shown (its default comes
        // from the feature switch). A non-VIP user with local_vip_on set always sees the switch
        // unchecked, whatever is stored.
        if (!ConfigMgr.getBoolValue("", "local_vip_on", false) || PlayerManager.getVipMgr().isVip(false)) {
            boolean defaultOn = FeatureSwitch.isDefaultOn(Feature.DOWNLOAD_WHEN_PLAY);
            this.downloadWhenPlayItem.setChecked(ConfigMgr.getBoolValue("", "download_when_play_setting_enable", defaultOn));
        } else {
            this.downloadWhenPlayItem.setChecked(false);
        }
        this.vipAccdownItem = (KwSettingItem) inflate.findViewById(R.id.vip_accdown);
        this.vipAccdownItem.setExternalClickListener(this.itemCheckedListener);
        updateAccDownTitle();
        ((KwSettingItem) inflate.findViewById(R.id.choose_music_quality)).setExternalClickListener(this.itemClickListener);
        ((KwSettingItem) inflate.findViewById(R.id.download_directory_setting)).setExternalClickListener(this.itemClickListener);
        KwSettingItem kwSettingItem2 = (KwSettingItem) inflate.findViewById(R.id.lockscreen);
        kwSettingItem2.setChecked(ConfigMgr.getBoolValue("", "lock_screen", FeatureSwitch.isDefaultOn(Feature.LOCK_SCREEN)));
        kwSettingItem2.setExternalClickListener(this.itemCheckedListener);
        // The centre title and its click handler are used only on Flyme when isShowDialogForCode
        // allows it. Elsewhere the centre title is GONE (8).
        if (!FlymeLockScreenUtils.isFlymeOS() || !FlymeLockScreenUtils.isShowDialogForCode(MainActivity.getInstance())) {
            kwSettingItem2.setVilsibleTitleCenter(8);
        } else {
            kwSettingItem2.setVilsibleTitleCenter(0);
            kwSettingItem2.setExternalCenterClickListener(this.itemCenterClickListener);
        }
        // On a ROM reported as bad for lock screens, the whole lock-screen row is hidden. This
        // runs after the Flyme check, so it wins over it.
        if (LockScreenCompatibilityUtil.isBadSysRom(getActivity())) {
            kwSettingItem2.setVisibility(8);
        }
        this.deskLrcItem = (KwSettingItem) inflate.findViewById(R.id.desk_lrc);
        this.lockDeskLrcItem = (KwSettingItem) inflate.findViewById(R.id.lock_desk_lrc);
        this.deskLrcItem.setChecked(ConfigMgr.getBoolValue("", "desk_lrc_enable", FeatureSwitch.isDefaultOn(Feature.DESK_IRC)));
        this.deskLrcItem.setExternalClickListener(this.itemCheckedListener);
        // The lock item only makes sense while desktop lyrics are on, so it starts hidden when
        // they are off. Its own checked value is still loaded, so it is correct if it is shown
        // later.
        if (!this.deskLrcItem.getCheckedStatus()) {
            this.lockDeskLrcItem.setVisibility(8);
        }
        this.lockDeskLrcItem.setChecked(ConfigMgr.getBoolValue("", "desk_lrc_lock_status", false));
        this.lockDeskLrcItem.setExternalClickListener(this.itemCheckedListener);
        KwSettingItem kwSettingItem3 = (KwSettingItem) inflate.findViewById(R.id.artist_big_pic);
        this.autoGetArtistPicItem = (KwSettingItem) inflate.findViewById(R.id.auto_get_artist_big_pic);
        kwSettingItem3.setChecked(ConfigMgr.getBoolValue("", "artist_big_picture_enable", FeatureSwitch.isDefaultOn(Feature.ARTIST_PICTURE)));
        kwSettingItem3.setExternalClickListener(this.itemCheckedListener);
        // The auto-fetch item hangs off the artist-picture switch in the same way and is hidden
        // while that switch is off.
        if (!kwSettingItem3.getCheckedStatus()) {
            this.autoGetArtistPicItem.setVisibility(8);
        }
        this.autoGetArtistPicItem.setChecked(ConfigMgr.getBoolValue("", "2g3g_fecth_artist_big_picture_enable", false));
        this.autoGetArtistPicItem.setExternalClickListener(this.itemCheckedListener);
        KwSettingItem kwSettingItem4 = (KwSettingItem) inflate.findViewById(R.id.shake_sensor);
        kwSettingItem4.setChecked(ConfigMgr.getBoolValue("", "manual_sensor_enable", false));
        kwSettingItem4.setExternalClickListener(this.itemCheckedListener);
        ((KwSettingItem) inflate.findViewById(R.id.clear_cache)).setExternalClickListener(this.itemClickListener);
        ((KwSettingItem) inflate.findViewById(R.id.check_help_center)).setExternalClickListener(this.itemClickListener);
        ((KwSettingItem) inflate.findViewById(R.id.about)).setExternalClickListener(this.itemClickListener);
        this.cacheCheckingLayout = (RelativeLayout) inflate.findViewById(R.id.rl_cache_checking);
        this.progressTipsView = (TextView) inflate.findViewById(R.id.tv_progress_tips);
        this.logoutView = inflate.findViewById(R.id.rl_logout);
        this.logoutView.setOnClickListener(this.itemClickListener);
        // Any status other than not-logged-in counts as logged in here. The logout row and
        // account-security item are shown only then; userInfoObserver shows them again after a
        // later login.
        if (UserInfo.LOGIN_STATUS_NOT_LOGGED_IN != PlayerManager.getUserInfoMgr().getLoginStatus()) {
            this.userBindInfo = UserBindInfoBean.getInstance();
            this.logoutView.setVisibility(View.VISIBLE);
            this.accountSecurityItem.setVisibility(View.VISIBLE);
        } else {
            this.accountSecurityItem.setVisibility(View.GONE);
            this.logoutView.setVisibility(View.GONE);
        }
        inflate.findViewById(R.id.exit_tv).setOnClickListener(this.itemClickListener);
        PlayerManager.getGameMgr().sendGameClickStatic("text_ad_3338");
        // These three registrations are paired with detachMessage in onDestroy. Without that, the
        // anonymous observers would keep calling into this fragment's views after it is gone.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, this.configObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VIP, this.vipObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        return inflate;
    }

    /**
     * Reloads the VIP state, then picks the title. Luxury VIP (type 1) is checked before real VIP
     * (type 1). For any other user only the icon is cleared, and the title keeps its layout text.
     */
    private void updateAccDownTitle() {
        VipStateLoader.load();
        int localRealVipType = VipInfoUtil.getLocalRealVipType();
        if (VipInfoUtil.getLocalLuxuryVipType() == 1) {
            this.vipAccdownItem.setTitleImage((int) R.drawable.user_luxury_vip_icon);
            this.vipAccdownItem.setTitle("豪华VIP加速下载");
        } else if (localRealVipType == 1) {
            this.vipAccdownItem.setTitleImage((int) R.drawable.user_isvipreal_icon);
            this.vipAccdownItem.setTitle("VIP加速下载");
        } else {
            this.vipAccdownItem.setTitleImage(0);
        }
    }

    /**
     * The switch shows checked only when the current type is VIPOPEN. Every other type, including
     * NOTVIP, unchecks it, and the title is refreshed first.
     */
    private void refreshAccDownSwitch() {
        AccDownloadVipUtil.AccDownType accDownType = AccDownloadVipUtil.getAccDownType();
        updateAccDownTitle();
        if (AccDownloadVipUtil.AccDownType.VIPOPEN == accDownType) {
            this.vipAccdownItem.setChecked(true);
        } else {
            this.vipAccdownItem.setChecked(false);
        }
    }

    /**
     * One listener serves every toggle, keyed by view id. Most cases only write the boolean to
     * ConfigMgr, but some gate the change behind a dialog and return without writing, so the
     * stored value stays as it was.
     */
    private KwSettingItem.OnCheckedChangeListenerForID itemCheckedListener = new KwSettingItem.OnCheckedChangeListenerForID() {
        private boolean ignoreNext = false;

        public void onCheckedChanged(int i, boolean z) {
            LogMgr.info("SettingsFragment", "oncheckedchange");
            switch (i) {
                case R.id.lockscreen:
                    ConfigMgr.setBoolValue("", "lock_screen", z, false);
                    return;
                case R.id.lock_desk_lrc:
                    ConfigMgr.setBoolValue("", "desk_lrc_lock_status", z, false);
                    return;
                case R.id.check_lock_push:
                    ConfigMgr.setBoolValue("", "lock_push", z, false);
                    return;
                case R.id.download_when_play:
                    // The gate applies only while vip_on is set and the user is not a logged-in
                    // VIP. Turning the switch on then opens a dialog instead of saving. Turning it
                    // off is never gated.
                    if (ConfigMgr.getBoolValue("vip", "vip_on", false) && (PlayerManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN || !PlayerManager.getVipMgr().isVip(false))) {
                        if (z) {
                            KwDialog kwDialog = new KwDialog(MainActivity.getInstance(), -1);
                            kwDialog.setOnlyTitle((int) R.string.download_play_vip_tips);
                            // Both dialog buttons uncheck the switch again because nothing was
                            // saved. The OK button also opens the VIP page with source 4.
                            kwDialog.setOkBtn((int) R.string.download_play_open_vip, new View.OnClickListener() {
                                public void onClick(View view) {
                                    TsSettingFragment.this.downloadWhenPlayItem.setChecked(false);
                                    VipFragmentTransUtils.showVipOpenPage(4, null);
                                }
                            });
                            kwDialog.setCancelBtn((int) R.string.alert_cancel, new View.OnClickListener() {
                                public void onClick(View view) {
                                    TsSettingFragment.this.downloadWhenPlayItem.setChecked(false);
                                }
                            });
                            kwDialog.show();
                            return;
                        }
                    }
                    // Reached when the gate does not apply, or when switching off. When switching
                    // off, the goto_setting_by_click_dialog_btn marker is also cleared if it was
                    // set.
                    ConfigMgr.setBoolValue("", "download_when_play_setting_enable", z, false);
                    if (!z && ConfigMgr.getBoolValue("", "goto_setting_by_click_dialog_btn", false)) {
                        ConfigMgr.setBoolValue("", "goto_setting_by_click_dialog_btn", false, false);
                        return;
                    }
                    return;
                case R.id.check_wifi:
                    if (z) {
                        Toast.show(R.string.wifi_only_tip_on);
                    } else {
                        Toast.show(R.string.wifi_only_tip_off);
                    }
                    ConfigMgr.setBoolValue("", "audition_use_only_wifi_enable", z, false);
                    return;
                case R.id.artist_big_pic:
                    // The auto-fetch sub-item follows this switch: VISIBLE (0) when on, GONE (8)
                    // when off. This matches the check made in onCreateView.
                    ConfigMgr.setBoolValue("", "artist_big_picture_enable", z, true);
                    if (z) {
                        TsSettingFragment.this.autoGetArtistPicItem.setVisibility(0);
                        return;
                    } else {
                        TsSettingFragment.this.autoGetArtistPicItem.setVisibility(8);
                        return;
                    }
                case R.id.auto_get_artist_big_pic:
                    ConfigMgr.setBoolValue("", "2g3g_fecth_artist_big_picture_enable", z, false);
                    return;
                case R.id.shake_sensor:
                    ConfigMgr.setBoolValue("", "manual_sensor_enable", z, false);
                    // The stored flag and the running sensor are changed together, so the shake
                    // shuffle starts or stops right away.
                    if (z) {
                        ShakeShuffleSensor.getInstance().start();
                        return;
                    } else {
                        ShakeShuffleSensor.getInstance().stop();
                        return;
                    }
                case R.id.vip_accdown:
                    // The type is read before acting. Turning on for NOTVIP opens the upsell
                    // dialog instead of saving. Turning off while VIPOPEN opens a confirm dialog,
                    // and only that dialog's OK button writes false.
                    AccDownloadVipUtil.AccDownType accDownType = AccDownloadVipUtil.getAccDownType();
                    if (z) {
                        if (AccDownloadVipUtil.AccDownType.NOTVIP == accDownType) {
                            TsSettingFragment.this.showAccDownOpenDialog();
                            return;
                        } else {
                            ConfigMgr.setBoolValue("", "VipAccdownOpen", z, true);
                            return;
                        }
                    } else if (AccDownloadVipUtil.AccDownType.VIPOPEN == accDownType) {
                        TsSettingFragment.this.showAccDownCloseDialog();
                        return;
                    } else if (TsSettingFragment.this.accDownSuppressed) {
                        TsSettingFragment.this.accDownSuppressed = false;
                        return;
                    } else {
                        ConfigMgr.setBoolValue("", "VipAccdownOpen", z, true);
                        return;
                    }
                case R.id.start_sound:
                    ConfigMgr.setBoolValue("", "need_play_start_sound", z, false);
                    return;
                case R.id.desk_lrc:
                    LogMgr.info("SettingsFragment", "desk_lrc  onCheckedChanged");
                    if (!z) {
                        TsSettingFragment.this.lockDeskLrcItem.setVisibility(8);
                    } else {
                        // On ROMs that restrict overlays, enabling lyrics without overlay
                        // permission only shows the permission dialog. Its dismiss unchecks the
                        // item, and the early return skips the desk_lrc_enable write.
                        if ((RomUtils.isOverlayRestrictedRom || RomUtils.isOverlayGuardedRom) && !AlertWindowUtils.hasPermission((Context) TsSettingFragment.this.getActivity())) {
                            UIUtils.showAlertWindowDialog(TsSettingFragment.this.getActivity(), new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialogInterface) {
                                    TsSettingFragment.this.deskLrcItem.setChecked(false);
                                }
                            });
                            return;
                        }
                        // The V5 tip is shown while desk_lrc_v5_tip is false and the ROM is V5.
                        // This branch never sets that key.
                        if (!ConfigMgr.getBoolValue("", "desk_lrc_v5_tip", false) && RomUtils.isV5Rom()) {
                            UIUtils.showV5TipDialog(TsSettingFragment.this.getActivity(), false);
                        }
                        TsSettingFragment.this.lockDeskLrcItem.setVisibility(0);
                        ConfigMgr.setBoolValue("", "desk_lrc_click", true, false);
                    }
                    // Both the on path and the off path end here, so the enable flag is written
                    // once the permission check has passed.
                    ConfigMgr.setBoolValue("", "desk_lrc_enable", z, true);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Plain navigation actions keyed by view id. Only clear cache, logout and account security do
     * more than a single jump.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.share_setting:
                    JumperUtils.JumpToShareSetting();
                    return;
                case R.id.download_directory_setting:
                    JumperUtils.JumpToSelectDir();
                    return;
                case R.id.choose_music_quality:
                    JumperUtils.JumpToChooseMusicQuality();
                    return;
                case R.id.clear_cache:
                    // The waiting overlay is shown before clearAll starts. ClearCacheController
                    // gets the same callback, so it can call hideWaiting on it.
                    TsSettingFragment.this.clearCacheCallback.showWaiting("正在检测...");
                    ClearCacheController.getInstance().clearAll(TsSettingFragment.this.clearCacheCallback);
                    return;
                case R.id.check_help_center:
                    JumperUtils.JumpToWebFragmentForMain("http://mobile.example/mpage/problem/sj100/help.jsp?pid=458", "帮助中心", "", true);
                    return;
                case R.id.about:
                    TsJumper.jumpToAbout();
                    return;
                case R.id.rl_logout:
                    TsSettingFragment.this.showLogoutDialog();
                    return;
                case R.id.check_account_security:
                    // The account-management page opens only through the network-check callback.
                    SingUtils.checkNetwork(MainActivity.getInstance(), new OnClickConnectListener() {
                        public void onClickConnect() {
                            JumperUtils.jumpToACMFragment(null);
                        }
                    });
                    return;
                case R.id.check_time:
                    TsJumper.jumpToTimer();
                    return;
                case R.id.exit_tv:
                    App.exitApp();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Only the lock-screen row has a centre click handler, and onCreateView wires it only on
     * Flyme.
     */
    private KwSettingItem.OnClickListenerForCenterID itemCenterClickListener = new KwSettingItem.OnClickListenerForCenterID() {
        public void onClickListener(int i) {
            switch (i) {
                case R.id.lockscreen:
                    UIUtils.showFlymeDialog(MainActivity.getInstance());
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * When the VIP state finishes loading, the accelerated-download title and checked state are
     * re-read.
     */
    private SimpleVipMgrObserver vipObserver = new SimpleVipMgrObserver() {
        public void IVipMgrObserver_OnLoaded() {
            TsSettingFragment.this.refreshAccDownSwitch();
        }
    };
    /**
     * Keeps the desktop-lyrics items in step when those keys are changed elsewhere. Other keys and
     * a null key are ignored.
     */
    private IConfigMgrObserver configObserver = new SimpleConfigMgrObserver() {
        public void IConfigMgrObserver_ItemChanged(String str, String str2) {
            if (str2 != null) {
                if (str2.equals("desk_lrc_enable")) {
                    TsSettingFragment.this.deskLrcItem.setChecked(ConfigMgr.getBoolValue("", "desk_lrc_enable", FeatureSwitch.isDefaultOn(Feature.DESK_IRC)));
                    // An off value hides the lock item, but an on value does not show it again
                    // here.
                    if (!TsSettingFragment.this.deskLrcItem.getCheckedStatus()) {
                        TsSettingFragment.this.lockDeskLrcItem.setVisibility(8);
                    }
                } else if (str2.equals("desk_lrc_lock_status")) {
                    TsSettingFragment.this.lockDeskLrcItem.setChecked(ConfigMgr.getBoolValue("", "desk_lrc_lock_status", false));
                }
            }
        }

        public void IConfigMgrObserver_UpdateFinish(boolean z) {
        }

        public void IConfigMgrObserver_OtherUpdateFinish(boolean z, String str, boolean z2) {
        }

        public void IConfigMgrObserver_VipUpdateFinish(boolean z, String str, boolean z2) {
        }
    };
    /**
     * Shows or hides the cache-checking overlay, with the tip text passed to showWaiting.
     */
    private SettingsFragment.ClearCacheCallBack clearCacheCallback = new SettingsFragment.ClearCacheCallBack() {
        public void showWaiting(String str) {
            TsSettingFragment.this.cacheCheckingLayout.setVisibility(View.VISIBLE);
            TsSettingFragment.this.progressTipsView.setText(str);
        }

        public void hideWaiting() {
            TsSettingFragment.this.cacheCheckingLayout.setVisibility(View.GONE);
        }
    };
    private SimpleUserInfoMgrObserver userInfoObserver = new SimpleUserInfoMgrObserver() {
        public void IUserInfoMgrObserver_OnLogout(boolean z, String str, int i) {
            // The flag is set before refreshing because a logout can turn the switch off. An
            // uncheck that reaches the toggle listener is then consumed instead of being saved as
            // false.
            TsSettingFragment.this.accDownSuppressed = true;
            TsSettingFragment.this.refreshAccDownSwitch();
        }

        public void IUserInfoMgrObserver_OnLogin(boolean z, String str, String str2) {
            // Only a successful login shows the logout row and the account item again. The bind
            // hint is not fetched here; that happens on the next Resume.
            if (z) {
                TsSettingFragment.this.logoutView.setVisibility(View.VISIBLE);
                TsSettingFragment.this.accountSecurityItem.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs the accelerated-download refresh on every resume. The bind-info request is sent only
     * for a fully logged-in user, which is stricter than the onCreateView check.
     */
    public void Resume() {
        super.Resume();
        refreshAccDownSwitch();
        if (UserInfo.LOGIN_STATUS_LOGGED_IN == PlayerManager.getUserInfoMgr().getLoginStatus()) {
            // The callback is created once and reused, so repeated resumes send new requests to
            // the same handler.
            if (this.bindInfoCallback == null) {
                this.bindInfoCallback = createBindInfoCallback();
            }
            fetchBindInfo(this.bindInfoCallback);
        }
        LogMgr.debug("SettingsFragment", "onResume");
    }

    private HttpNotify createBindInfoCallback() {
        return new HttpNotify() {
            public void IHttpNotifyStart(HttpSession session, int i, HttpResult result) {
            }

            public void IHttpNotifyProgress(HttpSession session, int i, int i2, byte[] bArr, int i3) {
            }

            // A null body or a failed request (empty IHttpNotifyFailed) leaves the hint untouched.
            // The response text is only used if it decodes to a non-empty string.
            public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
                if (result.getData() != null) {
                    String response = SingUtils.decode(result.getData());
                    // The login status is checked again because the user may have logged out while
                    // the request was in flight.
                    if (TextUtils.isEmpty(response) || UserInfo.LOGIN_STATUS_LOGGED_IN != PlayerManager.getUserInfoMgr().getLoginStatus()) {
                        return;
                    }
                    // Line breaks are removed before parsing into a key/value map. A null map
                    // means nothing changes, not even a reset.
                    Map fields = KeyValueParser.parse(response.replaceAll("\r\n", ""));
                    if (fields != null) {
                        // The status is compared as a string, ignoring case. Any other status goes
                        // to resetBindTitle, which clears the bean and the hint.
                        if ("200".equalsIgnoreCase((String) fields.get("status"))) {
                            if (TsSettingFragment.this.userBindInfo == null) {
                                TsSettingFragment.this.userBindInfo = UserBindInfoBean.getInstance();
                            }
                            TsSettingFragment.this.userBindInfo.setEmail((String) fields.get("email"));
                            TsSettingFragment.this.userBindInfo.setEmailStatus((String) fields.get("emailStatus"));
                            TsSettingFragment.this.userBindInfo.setBindTime((String) fields.get("emailTm"));
                            TsSettingFragment.this.userBindInfo.setMobileStatus((String) fields.get("mobileStatus"));
                            TsSettingFragment.this.userBindInfo.setMobile((String) fields.get("mobile"));
                            TsSettingFragment.this.userBindInfo.setBindTime((String) fields.get("mobileTm"));
                            // Read only when present. parseInt needs a decimal integer string and
                            // throws for anything else.
                            if (fields.get("thirdPwdModify") != null) {
                                TsSettingFragment.this.userBindInfo.setThirdPwdModify(Integer.parseInt((String) fields.get("thirdPwdModify")));
                            }
                            String loginType = PlayerManager.getUserInfoMgr().getUserInfo().getLoginType();
                            TsSettingFragment.this.bindStatusFlags = 0;
                            // The password bit is set when thirdPwdModify is non-zero or the login
                            // type is the account type.
                            if (TsSettingFragment.this.userBindInfo.getThirdPwdModify() != 0 || UserInfo.LOGIN_TYPE_ACCOUNT.equals(loginType)) {
                                // bindStatusFlags is cleared before this fetch's bits are ORed
                                // in, so a bit set by an earlier fetch does not carry over.
                                TsSettingFragment.this.bindStatusFlags |= TsSettingFragment.this.FLAG_PASSWORD_UNSET;
                            }
                            if (StringUtils.isEmpty(TsSettingFragment.this.userBindInfo.getEmail())) {
                                TsSettingFragment.this.bindStatusFlags |= TsSettingFragment.this.FLAG_EMAIL_UNBOUND;
                            }
                            if (StringUtils.isEmpty(TsSettingFragment.this.userBindInfo.getMobile())) {
                                TsSettingFragment.this.bindStatusFlags |= TsSettingFragment.this.FLAG_MOBILE_UNBOUND;
                            }
                            String string = App.getInstance().getApplicationContext().getResources().getString(R.string.bind_hint_psd);
                            String string2 = App.getInstance().getApplicationContext().getResources().getString(R.string.bind_hint_mobile);
                            // The combined flags pick the hint shown beside the account security item
                            switch (TsSettingFragment.this.bindStatusFlags) {
                                // Example: a non-account login with thirdPwdModify 0, no email and
                                // a mobile number gives flags 2, so the password hint is shown. A
                                // value of 7 (all three bits) hits default and leaves the current
                                // hint unchanged.
                                case 0:
                                case 1:
                                case 3:
                                    TsSettingFragment.this.accountSecurityItem.setRightTitle(string2);
                                    return;
                                case 2:
                                case 4:
                                case 6:
                                    TsSettingFragment.this.accountSecurityItem.setRightTitle(string);
                                    return;
                                case 5:
                                    TsSettingFragment.this.accountSecurityItem.setRightTitle("");
                                    return;
                                default:
                                    return;
                            }
                        }
                        // Reached only for a non-200 status with a parsed map.
                        TsSettingFragment.this.resetBindTitle();
                    }
                }
            }

            public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
            }
        };
    }

    /**
     * Clears both the shared bean and the visible hint, so a stale bind state is not shown.
     */
    public void resetBindTitle() {
        UserBindInfoBean.getInstance().clear();
        this.accountSecurityItem.setRightTitle("");
    }

    /**
     * The request goes out only after the network check and then the login check both call back.
     * The response is delivered to the listener passed in.
     */
    private void fetchBindInfo(final HttpNotify listener) {
        SingUtils.checkNetwork(MainActivity.getInstance(), new OnClickConnectListener() {
            public void onClickConnect() {
                SingUtils.checkLogin(MainActivity.getInstance(), new OnClickConnectListener() {
                    public void onClickConnect() {
                        UserInfo userInfo = PlayerManager.getUserInfoMgr().getUserInfo();
                        int uid = userInfo.getUid();
                        String sessionId = userInfo.getSessionId();
                        String str = "SettingsFragment";
                        StringBuilder append = new StringBuilder().append("");
                        // The numeric uid is turned into a string for the URL builder. A null URL
                        // means no request is sent.
                        String userBindInfo = UserInfoUrlConstants.getUserBindInfo(append.append(uid).toString(), sessionId, "");
                        if (userBindInfo != null) {
                            LogMgr.debug(str, "begin handle url:" + userBindInfo);
                            HttpSession session = new HttpSession();
                            // 20000 ms request timeout. asyncGet returns at once, and the listener
                            // runs when the request ends.
                            session.setTimeout(20000L);
                            session.asyncGet(userBindInfo, listener);
                        }
                    }
                });
            }
        });
    }

    /**
     * Undoes the three attachMessage calls from onCreateView and drops the cached HTTP callback.
     */
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, this.configObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, this.vipObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        this.bindInfoCallback = null;
    }

    /**
     * The OK button turns off auto-login before either logout path runs, so an auto-login cannot
     * restore the session.
     */
    private void showLogoutDialog() {
        KwDialog kwDialog = new KwDialog(MainActivity.getInstance(), -1);
        kwDialog.setTitle(R.string.alert_noshown_list);
        kwDialog.setNoContentView();
        kwDialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            public void onClick(View view) {
                ConfigMgr.setBoolValue("", "login_auto_login", false, false);
                if (NetworkStateUtil.isAvailable()) {
                    // Online with a session, the user-info manager performs the logout. In every
                    // other case the local user info is reset by hand and observers are told
                    // asynchronously.
                    if (!NetworkStateUtil.isAvailable() || PlayerManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGGED_IN) {
                        UserBindInfoBean.getInstance().clear();
                        PlayerManager.getUserInfoMgr().doLogout(1);
                    } else {
                        // Local logout: uid 0, an empty session and not-logged-in status are
                        // stored. The OnLogout broadcast also reaches this fragment's
                        // userInfoObserver.
                        UserInfo userInfo = PlayerManager.getUserInfoMgr().getUserInfo();
                        userInfo.setUid(0);
                        userInfo.setSessionId("");
                        userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGGED_IN);
                        PlayerManager.getUserInfoMgr().updateUserInfo(userInfo);
                        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                            public void call() {
                                UserBindInfoBean.getInstance().clear();
                                ob.IUserInfoMgrObserver_OnLogout(true, "登出成功", 1);
                            }
                        });
                    }
                } else {
                    UserInfo userInfo2 = PlayerManager.getUserInfoMgr().getUserInfo();
                    userInfo2.setUid(0);
                    userInfo2.setSessionId("");
                    userInfo2.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGGED_IN);
                    PlayerManager.getUserInfoMgr().updateUserInfo(userInfo2);
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                        public void call() {
                            UserBindInfoBean.getInstance().clear();
                            ob.IUserInfoMgrObserver_OnLogout(true, "登出成功", 1);
                        }
                    });
                }
                // Runs after either path. It resets the cloud-loaded flags and quality state and
                // hides the account rows straight away, without waiting for the observer.
                MineFragment.isCloudComplete = false;
                TsCloudState.loaded = false;
                TsSettingFragment.this.logoutView.setVisibility(View.GONE);
                TsSettingFragment.this.accountSecurityItem.setVisibility(View.GONE);
                QualityUtils.reset();
            }
        });
        kwDialog.setCancelBtn(R.string.alert_cancel, null);
        kwDialog.show();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing without a main activity. The only button is OK, which turns VipAccdownOpen off.
     * Touching outside does not close the dialog.
     */
    private void showAccDownCloseDialog() {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            PlayerManager.getGameMgr().sendGameClickStatic("text_ad_3345");
            Resources resources = MainActivity.getInstance().getResources();
            KwDialog kwDialog = new KwDialog(activity, -1);
            // Saving false happens only here, so closing the dialog another way keeps acceleration
            // on in config.
            kwDialog.setOkBtn(resources.getString(R.string.alert_okd), new View.OnClickListener() {
                public void onClick(View view) {
                    ConfigMgr.setBoolValue("", "VipAccdownOpen", false, true);
                }
            });
            kwDialog.setTitle((int) R.string.vip_acc_settings_close_tips);
            kwDialog.setNoContentView();
            kwDialog.setCanceledOnTouchOutside(false);
            kwDialog.show();
        }
    }

    /**
     * Returns false without showing anything when there is no main activity. Otherwise it logs the
     * show, builds the upsell dialog and returns true.
     */
    private boolean showAccDownOpenDialog() {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return false;
        }
        PlayerManager.getGameMgr().sendGameClickStatic("text_ad_3339");
        MusicChargeLog.sendServiceLevelLog("SPEED_DIALOG_SHOW", "SETTINGS", "SETTINGS", null);
        final KwDialog kwDialog = new KwDialog(activity, -1);
        kwDialog.setContentView((int) R.layout.vip_renew_dialog);
        final View cancelButton = kwDialog.findViewById(R.id.btnCancel);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) kwDialog.findViewById(R.id.iv_header_img);
        simpleDraweeView.setImageResource(R.drawable.vip_acc_open_tips);
        Resources resources = activity.getResources();
        // The header image takes the screen width minus both side paddings, with a 600:240 aspect.
        // For example, width 1080 and padding 40 give 1000 × 400. A non-positive width skips the
        // resize.
        int i = resources.getDisplayMetrics().widthPixels;
        if (i > 0) {
            int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            i -= dimensionPixelOffset * 2;
            if (i > 0) {
                ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
                layoutParams.height = (int) ((((double) i) * 240.0d) / 600.0d);
                layoutParams.width = i;
                simpleDraweeView.setLayoutParams(layoutParams);
                kwDialog.setMarginHorzontal(dimensionPixelOffset);
            }
        }
        TextView textView = (TextView) kwDialog.findViewById(R.id.tv_vip_renew_des);
        final TextView textView2 = (TextView) kwDialog.findViewById(R.id.btn_view_renew);
        textView.setText(resources.getString(R.string.vip_openacc_tips_settings));
        textView2.setText(resources.getString(R.string.audio_ad_open_vip_btn));
        // Both buttons cancel the dialog first. The upgrade button then opens the VIP acceleration
        // page if logged in, or asks the user to log in.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btnCancel:
                        kwDialog.cancel();
                        return;
                    case R.id.layout_vip_renew_btn:
                        kwDialog.cancel();
                        // Any status other than not-logged-in counts as logged in here, the same
                        // test as in onCreateView.
                        if (PlayerManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGGED_IN) {
                            MusicChargeLog.sendServiceLevelLog("SPEED_DIALOG_CLICK", "SETTINGS", "SETTINGS", null);
                            JumperUtils.JumpToWebOpenVipAccFragment(VipInfoUtil.OPEN_URL, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, "fast_download_s");
                            return;
                        }
                        Toast.show("需要登录");
                        JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_SETTING);
                        return;
                    default:
                        return;
                }
            }
        };
        // The dialog never saves acceleration on, so every way of closing it reverts the switch.
        // The flag is set first so that the reverting uncheck is not stored.
        kwDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                TsSettingFragment.this.accDownSuppressed = true;
                TsSettingFragment.this.vipAccdownItem.setChecked(false);
            }
        });
        cancelButton.setOnClickListener(onClickListener);
        kwDialog.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(onClickListener);
        // Touching outside does not close the dialog, so it closes only through one of its two
        // buttons.
        kwDialog.setCanceledOnTouchOutside(false);
        kwDialog.show();
        return true;
    }
}
