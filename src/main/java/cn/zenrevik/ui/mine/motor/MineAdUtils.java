package cn.zenrevik.ui.mine.motor;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;

/**
 * Keeps the ads of the mine page fresh: they are asked for again at most every half hour.
 */
public final class MineAdUtils {
    static final long REFRESH_INTERVAL_MS = 30L * 60 * 1000;
    private static final String KEY_LAST = "mine_ad_refresh_time";

    private MineAdUtils() {
    }

    /** Asks for the ad data again when the last request is older than the interval. */
    public static void requestRefreshDataByTime() {
        long now = System.currentTimeMillis();
        long last = ConfigStore.getLong("", KEY_LAST, 0);
        if (now - last < REFRESH_INTERVAL_MS && now >= last) {
            return;
        }
        ConfigStore.setLong("", KEY_LAST, now, false);
        UserManager.getAdMgr().refreshConfig();
    }
}
