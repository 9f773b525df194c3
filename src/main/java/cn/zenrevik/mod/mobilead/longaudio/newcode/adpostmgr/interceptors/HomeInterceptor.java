/*
 * Decides whether the home-page dialog ad may appear for a request, and records when it was shown.
 * canShow runs cheap gate checks first: the main activity exists, the main page is on top, and the
 * login and VIP state allow it. It then lazily caches the home dialog section of the ad config and
 * asks that section about the key derived from the request's integer tag. showed writes back to
 * that cached section, so it does nothing until canShow has cached it.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.mobilead.config.AdConfig;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;
import cn.zenrevik.player.activities.MainActivity;
import app.core.mod.manager.UserManager;
import app.core.vip.charge.ChargeSwitch;

public class HomeInterceptor implements ILongAdMgr.Interceptor {

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, which
     * gives lazy, thread-safe initialization without locking.
     */
    private static class Builder {
        private static final HomeInterceptor singletonInstance = new HomeInterceptor();
    }

    public static HomeInterceptor getInstance() {
        return HomeInterceptor.Builder.singletonInstance;
    }

    /**
     * Filled lazily by canShow from the ad config manager and then reused; indexStr and showed
     * treat null as nothing to do.
     */
    @Nullable
    private AdConfig.HomeDialogADConfig homeDialogADConfig;

    private HomeInterceptor() {}

    // Maps the request's tab index to the config key of the home dialog ad
    private String indexStr(ILongAdMgr.Request request) {
        // An empty result means no key, and canShow rejects it. Example: an Integer tag of 1 maps
        // to "3", while a tag of 4 or a non-Integer tag maps to "".
        if (homeDialogADConfig == null) {
            return "";
        }
        if (request == null) {
            return "";
        }
        Object obj = request.tag;
        if (!(obj instanceof Integer)) {
            return "";
        }

        String s = "";
        int index = (int) obj;
        if (0 == index) {
            s = "1";
        } else if (1 == index) {
            s = "3";
        } else if (2 == index) {
            s = "4";
        } else if (3 == index) {
            s = "2";
        }
        return s;
    }

    @Override
    public boolean canShow(@NonNull ILongAdMgr.Request request) {
        if (MainActivity.getInstance() == null) {
            return false;
        }
        if (!FragmentNavigator.getInstance().isMainPageOnTop()) {
            return false;
        }
        // The logging-in and VIP checks apply only when auto-login is on; with it off, neither one
        // blocks the ad.
        boolean isLogin = ConfigStore.getBoolean("", "login_auto_login", false);
        if (isLogin && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGING_IN) {
            return false;
        }
        if (isLogin && UserManager.getAdConfigMgr().getVipAdConfig().isInvalidHomeDialogAD
                && ChargeSwitch.isVip()) {
            return false;
        }
        // Loaded only once; after that, later config updates in the manager do not reach this
        // field.
        if (homeDialogADConfig == null) {
            AdConfig tADConfig = UserManager.getAdConfigMgr().getAdConfig();
            if (tADConfig != null) {
                homeDialogADConfig = tADConfig.getHomeDialogADConfig();
            }
        }
        if (homeDialogADConfig == null) {
            return false;
        }
        String indexStr = indexStr(request);
        if (TextUtils.isEmpty(indexStr)) {
            return false;
        }
        // Avoids starting a second show while the long ad manager is still loading this post id.
        if (UserManager.getLongAdMgr().isLoading(request.postId)) {
            return false;
        }
        return homeDialogADConfig.canShow(indexStr);
    }

    /**
     * Reads the manager's current config rather than the cached field, so it works before canShow
     * has run.
     */
    public boolean haveAdConfig() {
        AdConfig tADConfig = UserManager.getAdConfigMgr().getAdConfig();
        if (tADConfig != null && tADConfig.getHomeDialogADConfig() != null) {
            return tADConfig.getHomeDialogADConfig().haveShowAdConfig();
        }
        return false;
    }

    public void showed(ILongAdMgr.Request request) {
        if (homeDialogADConfig == null) {
            return;
        }
        String indexStr = indexStr(request);
        homeDialogADConfig.setShowed(indexStr);
        homeDialogADConfig.save();
    }
}
