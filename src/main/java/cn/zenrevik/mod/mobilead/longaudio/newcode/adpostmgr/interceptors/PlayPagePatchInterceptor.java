/*
 * Gates the play-page patch ad and exposes its skip settings from a per-post config held in a
 * lazily created TMEAdConfigUtils. canShow fails when the patch-ad VIP exemption applies, when
 * long audio ads are off, or when no per-post config is loaded; otherwise the config's isRequestAd
 * decides. The helper is built without fetching, and requestConfig triggers the fetch.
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

public class PlayPagePatchInterceptor implements ILongAdMgr.Interceptor {

    private static class Builder {
        private static final PlayPagePatchInterceptor singletonInstance = new PlayPagePatchInterceptor();
    }

    public static PlayPagePatchInterceptor getInstance() {
        return Builder.singletonInstance;
    }

    /**
     * Fixed post id, converted to a config id by Constants.getTMEPostConfigId when the helper is
     * built.
     */
    private final String mPostId = "7021658156842254";
    @Nullable
    private TMEAdConfigUtils mAdConfigUtils;

    private PlayPagePatchInterceptor() {}

    @NonNull
    private TMEAdConfigUtils getTMEAdConfigUtils() {
        if (mAdConfigUtils == null) {
            // Availability is captured once as the helper's enabled flag; later switches in the ad
            // config do not change it.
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
        if (UserManager.getAdConfigMgr().getVipAdConfig().isInvalidPlayPagePatchAD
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

    /**
     * Returns 0 until a config is available.
     */
    public int getConfigSkipOffset() {
        TMEAdConfig tmeAdConfig = getTMEAdConfigUtils().getConfig();
        if (tmeAdConfig == null) {
            return 0;
        }
        return tmeAdConfig.getSkipOffset();
    }

    public void requestConfig() {
        getTMEAdConfigUtils().requestConfig();
    }

    /**
     * A missing config is treated as skippable. Otherwise the ad is skippable when the skip offset
     * is not negative, so -1 gives false.
     */
    public boolean isConfigSkippable() {
        TMEAdConfig tmeAdConfig = getTMEAdConfigUtils().getConfig();
        if (tmeAdConfig == null) {
            return true;
        }
        return tmeAdConfig.getSkipOffset() >= 0;
    }
}
