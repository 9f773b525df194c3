/*
 * Gates the play-page danmu ad and exposes its skip settings from a per-post config held in a
 * lazily created TMEAdConfigUtils. canShow fails when the incentive-ad VIP exemption applies, when
 * long audio ads are off in the ad config, or when no per-post config is loaded; otherwise the
 * config's isRequestAd decides. Creating the helper does not fetch config, so requestConfig is the
 * only call here that asks for one.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.mod.mobilead.config.AdConfig;
import cn.zenrevik.mod.mobilead.longaudio.TMEAdConfig;
import cn.zenrevik.mod.mobilead.longaudio.TMEAdConfigUtils;
import cn.zenrevik.mod.mobilead.longaudio.newcode.Constants;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;

import app.core.mod.manager.UserManager;
import app.core.vip.charge.ChargeSwitch;

public class PlayPageDanmuInterceptor implements ILongAdMgr.Interceptor {

    private static class Builder {
        private static final PlayPageDanmuInterceptor singletonInstance = new PlayPageDanmuInterceptor();
    }

    public static PlayPageDanmuInterceptor getInstance() {
        return Builder.singletonInstance;
    }

    private final String mPostId = "9001259183350642";
    @Nullable
    private TMEAdConfigUtils mAdConfigUtils;

    private PlayPageDanmuInterceptor() {}

    @NonNull
    private TMEAdConfigUtils getTMEAdConfigUtils() {
        if (mAdConfigUtils == null) {
            // The enabled flag reflects availability at the first call and is not refreshed
            // afterwards.
            mAdConfigUtils = new TMEAdConfigUtils(!isNotAvailable(),
                    Constants.getTMEPostConfigId(mPostId), (TMEAdConfigUtils.OnCallback) null);
        }
        return mAdConfigUtils;
    }

    private boolean isNotAvailable() {
        AdConfig tADConfig = UserManager.getAdConfigMgr().getAdConfig();
        if (tADConfig == null) {
            return true;
        }
        return !tADConfig.isLongAudioAdOpen();
    }

    @Override
    public boolean canShow(@NonNull ILongAdMgr.Request request) {
        // VIP users are exempt only when the incentive-ad flag in the VIP ad config is set.
        if (UserManager.getAdConfigMgr().getVipAdConfig().isInvalidIncentiveAD
                && ChargeSwitch.isVip()) {
            return false;
        }
        if (isNotAvailable()) {
            return false;
        }
        TMEAdConfig tmeAdConfig = getTMEAdConfigUtils().getConfig();
        if (tmeAdConfig == null) {
            return false;
        }
        return tmeAdConfig.isRequestAd();
    }

    public int getConfigSkipOffset() {
        TMEAdConfig tmeAdConfig = getTMEAdConfigUtils().getConfig();
        if (tmeAdConfig == null) {
            return 0;
        }
        return tmeAdConfig.getSkipOffset();
    }

    /**
     * Creates the helper on first use if needed, then asks it to fetch the config.
     */
    public void requestConfig() {
        getTMEAdConfigUtils().requestConfig();
    }

    /**
     * A missing config counts as skippable. Otherwise a skip offset of -1 gives false, and 0 or
     * above gives true.
     */
    public boolean isConfigSkippable() {
        TMEAdConfig tmeAdConfig = getTMEAdConfigUtils().getConfig();
        if (tmeAdConfig == null) {
            return true;
        }
        return tmeAdConfig.getSkipOffset() >= 0;
    }
}
