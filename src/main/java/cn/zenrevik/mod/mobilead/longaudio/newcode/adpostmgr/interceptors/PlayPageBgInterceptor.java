/*
 * Gates the play-page background ad. canShow passes only when the VIP exemption does not apply,
 * the ad config has the background ad switched on, and a per-post ad config has been obtained.
 * That per-post config lives in a lazily created TMEAdConfigUtils, which also supplies the skip
 * settings.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors;

import androidx.annotation.NonNull;

import cn.zenrevik.mod.mobilead.config.AdConfig;
import cn.zenrevik.mod.mobilead.longaudio.TMEAdConfig;
import cn.zenrevik.mod.mobilead.longaudio.TMEAdConfigUtils;
import cn.zenrevik.mod.mobilead.longaudio.newcode.Constants;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;

import app.core.mod.manager.UserManager;
import app.core.vip.charge.ChargeSwitch;

public class PlayPageBgInterceptor implements ILongAdMgr.Interceptor {

    private static class Builder {
        private static final PlayPageBgInterceptor singletonInstance = new PlayPageBgInterceptor();
    }

    public static PlayPageBgInterceptor getInstance() {
        return Builder.singletonInstance;
    }

    /**
     * Fixed post id; Constants.getTMEPostConfigId turns it into the config id used by the helper.
     */
    private final String mPostId = "5082653176189920";
    private TMEAdConfigUtils mAdConfigUtils;

    private PlayPageBgInterceptor() {}

    @NonNull
    private TMEAdConfigUtils getTMEAdConfigUtils() {
        if (mAdConfigUtils == null) {
            // The enabled flag is taken from availability only on the first call. The config
            // request starts as soon as the helper is created.
            mAdConfigUtils = new TMEAdConfigUtils(!isNotAvailable(),
                    Constants.getTMEPostConfigId(mPostId), (TMEAdConfigUtils.OnCallback) null);
            mAdConfigUtils.requestConfig();
        }
        return mAdConfigUtils;
    }

    private boolean isNotAvailable() {
        AdConfig tADConfig = UserManager.getAdConfigMgr().getAdConfig();
        if (tADConfig == null) {
            return true;
        }
        return !tADConfig.isPlayBgAdOpen();
    }

    @Override
    public boolean canShow(@NonNull ILongAdMgr.Request request) {
        if (UserManager.getAdConfigMgr().getVipAdConfig().isInvalidPlayPageBgAD
                && ChargeSwitch.isVip()) {
            return false;
        }
        if (isNotAvailable()) {
            return false;
        }
        return getTMEAdConfigUtils().getConfig() != null;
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

    /**
     * A missing config counts as skippable. Otherwise a negative skip offset such as -1 gives
     * false, and 0 or more gives true.
     */
    public boolean isConfigSkippable() {
        TMEAdConfig tmeAdConfig = getTMEAdConfigUtils().getConfig();
        if (tmeAdConfig == null) {
            return true;
        }
        return tmeAdConfig.getSkipOffset() >= 0;
    }
}
