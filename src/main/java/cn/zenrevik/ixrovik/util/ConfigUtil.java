package cn.zenrevik.ixrovik.util;

import android.content.Context;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.player.App;

import java.util.HashMap;
import java.util.Map;

/**
 * The online settings of the audiobook code (switches and values the server hands out, kept in
 * the settings section {@link #SECTION}; a key no one set gives its default), statistic events and
 * time throttles.
 */
public final class ConfigUtil {
    /** Settings section of the online settings. */
    public static final String SECTION = "online_config";

    private static final Map<String, Long> LAST_TIMES = new HashMap<>();

    private ConfigUtil() {
    }

    /** Nothing to prepare: the settings are read from the settings store when asked. */
    public static void init(Context context) {
    }

    public static String getConfig(String key, String def) {
        return ConfigStore.getString(SECTION, key, def);
    }

    /** The setting, or the text of the string resource defResId when none is set. */
    public static String getConfig(String key, int defResId) {
        String def;
        try {
            def = App.getInstance().getString(defResId);
        } catch (RuntimeException e) {
            def = "";
        }
        return getConfig(key, def);
    }

    public static String getString(String key, String def) {
        return getConfig(key, def);
    }

    /** True unless the online switch key is set to "false" or "0". */
    public static boolean isEnabled(String key) {
        String value = getConfig(key, "true").trim();
        return !("false".equalsIgnoreCase(value) || "0".equals(value));
    }

    /** False when the same key was allowed less than a second ago (double-click guard). */
    public static boolean isAllowed(String key) {
        return ClickUtils.isAllowed(key);
    }

    /**
     * True when key was not let through in the last intervalMs milliseconds; a true answer starts
     * a new interval.
     */
    public static boolean checkInterval(String key, long intervalMs) {
        long now = System.currentTimeMillis();
        synchronized (LAST_TIMES) {
            Long last = LAST_TIMES.get(key);
            if (last != null && now - last < intervalMs && now >= last) {
                return false;
            }
            LAST_TIMES.put(key, now);
            return true;
        }
    }

    public static boolean checkReportInterval(String key, int intervalMs) {
        return checkInterval(key, intervalMs);
    }

    public static void logEvent(String event, String value) {
        StatsUtil.eventDetail(event, value);
    }

    public static void logEvent(String event) {
        StatsUtil.event(event);
    }

    public static void recordEvent(String event) {
        StatsUtil.event(event);
    }

    /** The push device token of this install. */
    public static String getUmengDeviceToken() {
        return DeviceInfo.getDeviceToken();
    }
}
