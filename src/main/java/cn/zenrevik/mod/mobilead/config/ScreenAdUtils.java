/*
 * Answers hot screen and screen SDK questions from the current ad config and player state, and
 * owns the cache entry that holds the raw config text. AdConfigRunner writes that entry, and
 * isAmsOpen and isTmeOpen parse it again on each call, falling back to the flags saved by the
 * AdConfig setters.
 */
package cn.zenrevik.mod.mobilead.config;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.service.PlayProxy;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.core.mod.manager.UserManager;

public class ScreenAdUtils {
    private static final String CACHE_CATEGORY = "AD_CONFIG_CACHE";
    private static final String CACHE_KEY = "cache_ad_config";

    /**
     * Returns 0 when no config or hot screen settings are loaded; otherwise the play level while
     * playing and the no-play level in any other status.
     */
    public static int getHotScreenLevel() {
        AdConfig adConfig = UserManager.getAdConfigMgr().getAdConfig();

        if (adConfig == null) {
            return 0;
        }
        HotScreen hotScreen = adConfig.getHotScreen();
        if (hotScreen == null) {
            return 0;
        }
        PlayProxy.Status status = UserManager.getPlayControl().getStatus();
        return PlayProxy.Status.PLAYING == status ? hotScreen.getPlayLevel() : hotScreen.getNoPlayLevel();
    }

    /**
     * True only when lastTime is positive, settings exist with time above 0, the level for the
     * current play status is nonzero and whole minutes since lastTime reach time. With time 5, 299
     * seconds give 4 minutes and false, and 300 seconds give 5 and true.
     */
    public static boolean hotScreenSwitch(long lastTime) {
        int minutes;
        long currentTimeMillis = System.currentTimeMillis();
        AdConfig adConfig = UserManager.getAdConfigMgr().getAdConfig();

        if (adConfig == null) {
            return false;
        }
        HotScreen hotScreen = adConfig.getHotScreen();

        if (lastTime <= 0 || hotScreen == null || hotScreen.getTime() <= 0) {
            return false;
        }
        int playLevel = PlayProxy.Status.PLAYING == UserManager.getPlayControl().getStatus() ? hotScreen.getPlayLevel() : hotScreen.getNoPlayLevel();
        if (playLevel == 0 || (minutes = (int) (((currentTimeMillis - lastTime) / 1000) / 60)) < hotScreen.getTime()) {
            return false;
        }
        return true;
    }

    public static boolean isAmsOpen() {
        // Parsing here also repeats the parse side effects, such as writing the ConfigStore flags
        // and the home popup state.
        AdConfig config = AdConfigParser.parse(readCache());
        if (config != null) {
            return config.isAmsOpen();
        }
        return ConfigStore.getBoolean("", "key_screen_ams_open", false);
    }

    public static boolean isTmeOpen() {
        AdConfig config = AdConfigParser.parse(readCache());
        if (config != null) {
            return config.isTmeOpen();
        }
        return ConfigStore.getBoolean("", "key_screen_tme_open", false);
    }

    static String readCache() {
        return CacheManager.getInstance().read(CACHE_CATEGORY, CACHE_KEY);
    }

    public static boolean showHotScreen(long lastTime) {
        return hotScreenSwitch(lastTime);
    }

    /**
     * Overwrites the single entry that readCache returns.
     */
    static void writeCache(String str) {
        CacheManager.getInstance().write(CACHE_CATEGORY, 3600, 2, CACHE_KEY, str);
    }
}
