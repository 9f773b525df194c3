/*
 * Presents a settings screen with four groups of KwSettingItem rows: playback quality, download
 * quality, Wi-Fi download quality and MV download quality. In each group the chosen row shows its
 * chosen icon. onCreateView inflates the layout and binds every row to one shared click listener.
 * It hides the download group when MusicChargeUtils.isVipSwitchOn() is true, reads the four stored
 * values from ConfigStore, and then calls init to mark the stored choices. A click moves the
 * chosen icon within that row's group and writes the new value back under the group's ConfigStore
 * key, though the higher playback and Wi-Fi qualities can first require login. onDestroyView
 * reports the MV choice held in current_download_mv_quality.
 */
package cn.zenrevik.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.KwSettingItem;

import i.a.a.f.DownloadQualityKeys;
import app.core.base.config.SampleSizeCalculator;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.MusicChargeUtils;

public class ChooseMusicQualityFragment extends BaseFragment {
    private static final String TAG = "ChooseMusicQualityFragment";
    /**
     * Loaded from ConfigStore in onCreateView and read only by init; the click handler writes
     * ConfigStore directly and leaves this field and the next two as they were loaded.
     */
    private int current_listen_music_quality = 0;
    private int current_download_music_quality = 0;
    private int current_wifidown_music_quality = 0;
    /**
     * The only quality field the click handler also updates, so onDestroyView reports the MV
     * choice made on this screen rather than just the value loaded at start.
     */
    private int current_download_mv_quality = 0;
    /**
     * Download group rows (ask me, high, lossless, and smooth and super further down);
     * onCreateView hides all five together with their title when the VIP switch is on.
     */
    private KwSettingItem mDownloadAskMeItem;
    private KwSettingItem mDownloadHighQualityItem;
    private KwSettingItem mDownloadLosslessQualityItem;
    /**
     * MV download group rows: ask me, BD, HD, high and SD.
     */
    private KwSettingItem mDownloadMvAskMeItem;
    private KwSettingItem mDownloadMvBdQualityItem;
    private KwSettingItem mDownloadMvHdQualityItem;
    private KwSettingItem mDownloadMvHighQualityItem;
    private KwSettingItem mDownloadMvSdQualityItem;
    private KwSettingItem mDownloadSmoothSoundItem;
    private KwSettingItem mDownloadSuperQualityItem;
    /**
     * Playback group rows: auto, high, lossless, perfect and smooth.
     */
    private KwSettingItem mListenAutoSelectItem;
    private KwSettingItem mListenHighQualityItem;
    private KwSettingItem mListenLosslessQualityItem;
    private KwSettingItem mListenPerfectQualityItem;
    private KwSettingItem mListenSmoothSoundItem;
    /**
     * Wi-Fi download group rows, which have no ask-me choice: high, lossless, super and smooth.
     */
    private KwSettingItem mWifiDownHighQualityItem;
    private KwSettingItem mWifiDownLosslessQualityItem;
    private KwSettingItem mWifiDownSmoothSoundItem;
    private KwSettingItem mWifiDownSuperQualityItem;

    /**
     * Shared by all nineteen rows and told apart by view id. Each case marks its own row, clears
     * every other row in the same group, then persists the value, so icon and stored setting
     * change together. An id with no case does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Playback values are stored as DownloadProxy.Quality ordinals rather than
                // literals, while init reads them back as 0 auto, 1 smooth, 2 high, 3 perfect, 4
                // lossless, so reordering that enum changes which row init marks.
                case R.id.listen_auto_select:
                    ChooseMusicQualityFragment.this.mListenAutoSelectItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mListenSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenPerfectQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenLosslessQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenHighQualityItem.setChoosedIconInvisible();
                    // Written under music_quality_when_play, the same key onCreateView reads with
                    // default 1.
                    ConfigStore.putInt("", "music_quality_when_play", DownloadProxy.Quality.Q_AUTO.ordinal(), false);
                    return;
                case R.id.listen_smooth_sound:
                    ChooseMusicQualityFragment.this.mListenAutoSelectItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenSmoothSoundItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mListenPerfectQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenLosslessQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenHighQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "music_quality_when_play", DownloadProxy.Quality.Q_LOW.ordinal(), false);
                    return;
                case R.id.listen_high_quality:
                    ChooseMusicQualityFragment.this.mListenAutoSelectItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenPerfectQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenLosslessQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenHighQualityItem.setChoosedIconVisible();
                    ConfigStore.putInt("", "music_quality_when_play", DownloadProxy.Quality.Q_HIGH.ordinal(), false);
                    return;
                case R.id.listen_perfect_quality:
                    // Higher qualities may require logging in first
                    if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN && ConfigStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                        // When this gate fires the method returns before touching any icon or
                        // stored value, so the earlier choice stays marked; the flag reads as
                        // false when absent, which leaves the gate off.
                        LoginHelper.showLogin("", null);
                        return;
                    }
                    ChooseMusicQualityFragment.this.mListenAutoSelectItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenLosslessQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenPerfectQualityItem.setChoosedIconVisible();
                    ConfigStore.putInt("", "music_quality_when_play", DownloadProxy.Quality.Q_PERFECT.ordinal(), false);
                    return;
                // Lossless playback uses the same login gate as the perfect case, with the same
                // early return.
                case R.id.listen_lossless_quality:
                    if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN && ConfigStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                        LoginHelper.showLogin("", null);
                        return;
                    }
                    ChooseMusicQualityFragment.this.mListenAutoSelectItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenPerfectQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mListenLosslessQualityItem.setChoosedIconVisible();
                    ConfigStore.putInt("", "music_quality_when_play", DownloadProxy.Quality.Q_LOSSLESS.ordinal(), false);
                    return;
                // Download music values are plain literals: 0 ask me, 1 smooth, 2 high, 3 super, 4
                // lossless, the same order init's second switch expects.
                case R.id.download_high_quality:
                    ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconInvisible();
                    // Stored under new_music_quality_when_download, which onCreateView reads with
                    // a flag-dependent default.
                    ConfigStore.putInt("", "new_music_quality_when_download", 2, false);
                    return;
                case R.id.download_super_quality:
                    ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "new_music_quality_when_download", 3, false);
                    return;
                case R.id.download_lossless_quality:
                    ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconVisible();
                    ConfigStore.putInt("", "new_music_quality_when_download", 4, false);
                    return;
                case R.id.download_smooth_sound:
                    ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "new_music_quality_when_download", 1, false);
                    return;
                case R.id.download_ask_me:
                    ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "new_music_quality_when_download", 0, false);
                    return;
                // Wi-Fi download values run from 1 smooth to 4 lossless under
                // wifi_music_quality_when_wifidown; no row writes 0.
                case R.id.wifidown_low_quality:
                    // Every Wi-Fi case shows its label as a toast first, so in the two gated cases
                    // below the toast still appears when the login gate returns early.
                    ActivityHelper.showToast(ChooseMusicQualityFragment.this.getActivity(), "流畅音质");
                    ChooseMusicQualityFragment.this.mWifiDownSmoothSoundItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mWifiDownHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownSuperQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownLosslessQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "wifi_music_quality_when_wifidown", 1, false);
                    return;
                case R.id.wifidown_high_quality:
                    ActivityHelper.showToast(ChooseMusicQualityFragment.this.getActivity(), "高品音质");
                    ChooseMusicQualityFragment.this.mWifiDownSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownHighQualityItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mWifiDownSuperQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownLosslessQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "wifi_music_quality_when_wifidown", 2, false);
                    return;
                case R.id.wifidown_supper_quality:
                    ActivityHelper.showToast(ChooseMusicQualityFragment.this.getActivity(), "超品音质");
                    // Same login condition as the playback gate, but showLogin receives
                    // UserInfo.WIFI_DOWNLOAD_QUALITY; when it fires, icons and the stored value
                    // stay unchanged.
                    if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN && ConfigStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                        LoginHelper.showLogin(UserInfo.WIFI_DOWNLOAD_QUALITY, null);
                        return;
                    }
                    ChooseMusicQualityFragment.this.mWifiDownSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownSuperQualityItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mWifiDownLosslessQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "wifi_music_quality_when_wifidown", 3, false);
                    return;
                case R.id.wifidown_lossless_quality:
                    ActivityHelper.showToast(ChooseMusicQualityFragment.this.getActivity(), "无损音质");
                    if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN && ConfigStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                        LoginHelper.showLogin(UserInfo.WIFI_DOWNLOAD_QUALITY, null);
                        return;
                    }
                    ChooseMusicQualityFragment.this.mWifiDownSmoothSoundItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownSuperQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mWifiDownLosslessQualityItem.setChoosedIconVisible();
                    ConfigStore.putInt("", "wifi_music_quality_when_wifidown", 4, false);
                    return;
                // MV values are 0 ask me, 2 high, 3 HD, 4 SD, 5 BD; no row writes 1. Each case
                // sets current_download_mv_quality as well as ConfigStore so onDestroyView sees
                // the new choice.
                case R.id.download_mv_ask_me:
                    ChooseMusicQualityFragment.this.current_download_mv_quality = 0;
                    ChooseMusicQualityFragment.this.mDownloadMvAskMeItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHdQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvSdQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvBdQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "new_mv_quality_when_download", 0, false);
                    return;
                case R.id.download_mv_high_quality:
                    ChooseMusicQualityFragment.this.current_download_mv_quality = 2;
                    ChooseMusicQualityFragment.this.mDownloadMvAskMeItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHighQualityItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHdQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvSdQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvBdQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "new_mv_quality_when_download", 2, false);
                    return;
                case R.id.download_mv_hd_quality:
                    ChooseMusicQualityFragment.this.current_download_mv_quality = 3;
                    ChooseMusicQualityFragment.this.mDownloadMvAskMeItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHdQualityItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mDownloadMvSdQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvBdQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "new_mv_quality_when_download", 3, false);
                    return;
                case R.id.download_mv_sd_quality:
                    ChooseMusicQualityFragment.this.current_download_mv_quality = 4;
                    ChooseMusicQualityFragment.this.mDownloadMvAskMeItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHdQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvSdQualityItem.setChoosedIconVisible();
                    ChooseMusicQualityFragment.this.mDownloadMvBdQualityItem.setChoosedIconInvisible();
                    ConfigStore.putInt("", "new_mv_quality_when_download", 4, false);
                    return;
                case R.id.download_mv_bd_quality:
                    ChooseMusicQualityFragment.this.current_download_mv_quality = 5;
                    ChooseMusicQualityFragment.this.mDownloadMvAskMeItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHighQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvHdQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvSdQualityItem.setChoosedIconInvisible();
                    ChooseMusicQualityFragment.this.mDownloadMvBdQualityItem.setChoosedIconVisible();
                    ConfigStore.putInt("", "new_mv_quality_when_download", 5, false);
                    return;
                // Ids outside the bound rows land here and change nothing.
                default:
                    return;
            }
        }
    };

    /**
     * Each findViewById result is cast and used at once, so the layout must hold every id below as
     * a KwSettingItem; a missing id or other type makes view creation throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_music_quality, container, false);
        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
        // The title bar's back action calls FragmentNavigator.back() to leave this screen.
        titleBar.setMainTitle(getString(R.string.setting_choose_music_quality)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        // Rows get the shared listener through setExternalClickListener; since the listener
        // switches on view id, every id bound here needs a matching case to have any effect.
        this.mListenAutoSelectItem = (KwSettingItem) view.findViewById(R.id.listen_auto_select);
        this.mListenAutoSelectItem.setExternalClickListener(this.mOnClickListener);
        this.mListenSmoothSoundItem = (KwSettingItem) view.findViewById(R.id.listen_smooth_sound);
        this.mListenSmoothSoundItem.setExternalClickListener(this.mOnClickListener);
        this.mListenHighQualityItem = (KwSettingItem) view.findViewById(R.id.listen_high_quality);
        this.mListenHighQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mListenPerfectQualityItem = (KwSettingItem) view.findViewById(R.id.listen_perfect_quality);
        this.mListenPerfectQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mListenLosslessQualityItem = (KwSettingItem) view.findViewById(R.id.listen_lossless_quality);
        this.mListenLosslessQualityItem.setExternalClickListener(this.mOnClickListener);
        // The download title is fetched as a plain View only so it can be hidden or shown with its
        // rows.
        View downloadToChooseTitle = view.findViewById(R.id.ll_download_choose_title);
        this.mDownloadAskMeItem = (KwSettingItem) view.findViewById(R.id.download_ask_me);
        this.mDownloadAskMeItem.setExternalClickListener(this.mOnClickListener);
        this.mDownloadSmoothSoundItem = (KwSettingItem) view.findViewById(R.id.download_smooth_sound);
        this.mDownloadSmoothSoundItem.setExternalClickListener(this.mOnClickListener);
        this.mDownloadHighQualityItem = (KwSettingItem) view.findViewById(R.id.download_high_quality);
        this.mDownloadHighQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mDownloadSuperQualityItem = (KwSettingItem) view.findViewById(R.id.download_super_quality);
        this.mDownloadSuperQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mDownloadLosslessQualityItem = (KwSettingItem) view.findViewById(R.id.download_lossless_quality);
        this.mDownloadLosslessQualityItem.setExternalClickListener(this.mOnClickListener);
        // Hiding only affects visibility: the download value is still read and init still marks
        // its row, so the stored choice is kept while the group is out of sight.
        if (MusicChargeUtils.isVipSwitchOn()) {
            downloadToChooseTitle.setVisibility(View.GONE);
            this.mDownloadAskMeItem.setVisibility(View.GONE);
            this.mDownloadSmoothSoundItem.setVisibility(View.GONE);
            this.mDownloadHighQualityItem.setVisibility(View.GONE);
            this.mDownloadSuperQualityItem.setVisibility(View.GONE);
            this.mDownloadLosslessQualityItem.setVisibility(View.GONE);
        } else {
            downloadToChooseTitle.setVisibility(View.VISIBLE);
            this.mDownloadAskMeItem.setVisibility(View.VISIBLE);
            this.mDownloadSmoothSoundItem.setVisibility(View.VISIBLE);
            this.mDownloadHighQualityItem.setVisibility(View.VISIBLE);
            this.mDownloadSuperQualityItem.setVisibility(View.VISIBLE);
            this.mDownloadLosslessQualityItem.setVisibility(View.VISIBLE);
        }
        this.mWifiDownSmoothSoundItem = (KwSettingItem) view.findViewById(R.id.wifidown_low_quality);
        this.mWifiDownSmoothSoundItem.setExternalClickListener(this.mOnClickListener);
        this.mWifiDownHighQualityItem = (KwSettingItem) view.findViewById(R.id.wifidown_high_quality);
        this.mWifiDownHighQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mWifiDownSuperQualityItem = (KwSettingItem) view.findViewById(R.id.wifidown_supper_quality);
        this.mWifiDownSuperQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mWifiDownLosslessQualityItem = (KwSettingItem) view.findViewById(R.id.wifidown_lossless_quality);
        this.mWifiDownLosslessQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mDownloadMvAskMeItem = (KwSettingItem) view.findViewById(R.id.download_mv_ask_me);
        this.mDownloadMvAskMeItem.setExternalClickListener(this.mOnClickListener);
        this.mDownloadMvHighQualityItem = (KwSettingItem) view.findViewById(R.id.download_mv_high_quality);
        this.mDownloadMvHighQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mDownloadMvHdQualityItem = (KwSettingItem) view.findViewById(R.id.download_mv_hd_quality);
        this.mDownloadMvHdQualityItem.setExternalClickListener(this.mOnClickListener);
        this.mDownloadMvSdQualityItem = (KwSettingItem) view.findViewById(R.id.download_mv_sd_quality);
        this.mDownloadMvSdQualityItem.setExternalClickListener(this.mOnClickListener);
        // Below API 21 the SD row is hidden, yet its listener is still set and init still marks it
        // for a stored MV value of 4, leaving that choice marked on a row the user cannot see.
        if (Build.VERSION.SDK_INT < 21) {
            this.mDownloadMvSdQualityItem.setVisibility(View.GONE);
        }
        this.mDownloadMvBdQualityItem = (KwSettingItem) view.findViewById(R.id.download_mv_bd_quality);
        this.mDownloadMvBdQualityItem.setExternalClickListener(this.mOnClickListener);
        // Download default is 0 when the flag is set, otherwise 1
        int defaultOriginQuality = SampleSizeCalculator.isFlagSet(DownloadQualityKeys.DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE) ? 1 : 0;
        // Default 1 marks the smooth row when no playback value is stored.
        this.current_listen_music_quality = ConfigStore.getInt("", "music_quality_when_play", 1);
        // Example: with the flag set, defaultOriginQuality is 1 and 1 ^ 1 gives default 0, the
        // ask-me row; without it, 0 ^ 1 gives 1, the smooth row.
        this.current_download_music_quality = ConfigStore.getInt("", "new_music_quality_when_download", defaultOriginQuality ^ 1);
        // Default 1 marks the smooth Wi-Fi row when nothing is stored.
        this.current_wifidown_music_quality = ConfigStore.getInt("", "wifi_music_quality_when_wifidown", 1);
        // Default 0 is the ask-me row, and this load also seeds the value onDestroyView reports
        // when the user changes nothing.
        this.current_download_mv_quality = ConfigStore.getInt("", "new_mv_quality_when_download", 0);
        // init needs both the item fields bound above and the four values just read, so it has to
        // stay after both.
        init();
        return view;
    }

    /**
     * Reports the MV quality each time the view is torn down, whether or not it changed. Example:
     * after tapping the HD row the field is 3 and HD is sent; 0 or any value outside 1–5 sends
     * DIALOG. A stored 1, which no row writes, is sent as LOW.
     */
    @Override
    public void onDestroyView() {
        switch (this.current_download_mv_quality) {
            case 1:
                ActivityHelper.reportMvQuality(getActivity(), "LOW");
                break;
            case 2:
                ActivityHelper.reportMvQuality(getActivity(), "HIGH");
                break;
            case 3:
                ActivityHelper.reportMvQuality(getActivity(), "HD");
                break;
            case 4:
                ActivityHelper.reportMvQuality(getActivity(), "SD");
                break;
            case 5:
                ActivityHelper.reportMvQuality(getActivity(), "BD");
                break;
            default:
                ActivityHelper.reportMvQuality(getActivity(), "DIALOG");
                break;
        }
        super.onDestroyView();
    }

    /**
     * Sets exactly one row visible per group and never calls setChoosedIconInvisible, so it suits
     * a freshly inflated view and runs once from onCreateView. A value outside a switch's cases
     * marks no row in that group.
     */
    private void init() {
        switch (this.current_listen_music_quality) {
            case 0:
                this.mListenAutoSelectItem.setChoosedIconVisible();
                break;
            case 1:
                this.mListenSmoothSoundItem.setChoosedIconVisible();
                break;
            case 2:
                this.mListenHighQualityItem.setChoosedIconVisible();
                break;
            case 3:
                this.mListenPerfectQualityItem.setChoosedIconVisible();
                break;
            case 4:
                this.mListenLosslessQualityItem.setChoosedIconVisible();
                break;
        }
        // Runs even when the VIP switch has hidden the download group, marking a row that is not
        // shown.
        switch (this.current_download_music_quality) {
            case 0:
                this.mDownloadAskMeItem.setChoosedIconVisible();
                break;
            case 1:
                this.mDownloadSmoothSoundItem.setChoosedIconVisible();
                break;
            case 2:
                this.mDownloadHighQualityItem.setChoosedIconVisible();
                break;
            case 3:
                this.mDownloadSuperQualityItem.setChoosedIconVisible();
                break;
            case 4:
                this.mDownloadLosslessQualityItem.setChoosedIconVisible();
                break;
        }
        switch (this.current_wifidown_music_quality) {
            // A stored 0 falls through to the smooth row, since the Wi-Fi group has no ask-me row.
            case 0:
            case 1:
                this.mWifiDownSmoothSoundItem.setChoosedIconVisible();
                break;
            case 2:
                this.mWifiDownHighQualityItem.setChoosedIconVisible();
                break;
            case 3:
                this.mWifiDownSuperQualityItem.setChoosedIconVisible();
                break;
            case 4:
                this.mWifiDownLosslessQualityItem.setChoosedIconVisible();
                break;
        }
        switch (this.current_download_mv_quality) {
            case 0:
                this.mDownloadMvAskMeItem.setChoosedIconVisible();
                break;
            // No MV row stands for 1, so a stored 1 leaves the whole MV group unmarked.
            case 1:
                break;
            case 2:
                this.mDownloadMvHighQualityItem.setChoosedIconVisible();
                break;
            case 3:
                this.mDownloadMvHdQualityItem.setChoosedIconVisible();
                break;
            case 4:
                this.mDownloadMvSdQualityItem.setChoosedIconVisible();
                break;
            case 5:
                this.mDownloadMvBdQualityItem.setChoosedIconVisible();
                break;
        }
    }
}
