package cn.zenrevik.ixrovik.util;

import android.content.Context;

import cn.zenrevik.base.log.StatReporter;

/**
 * Statistic events of the audiobook code, recorded through {@link StatReporter}, and the online
 * settings of {@link ConfigUtil}.
 */
public final class StatsUtil {

    private StatsUtil() {
    }

    /** Nothing to prepare: events are recorded locally. */
    public static void init(Context context) {
    }

    /** Records event with a detail value. */
    public static void eventDetail(String event, String value) {
        if (event == null) {
            return;
        }
        StatReporter.send(new StatReporter.Builder(event).put("VALUE", value == null ? "" : value));
    }

    public static void event(String event) {
        if (event != null) {
            StatReporter.send(new StatReporter.Builder(event));
        }
    }

    public static void onEvent(String event) {
        event(event);
    }

    public static String getValue(String key, String def) {
        return ConfigUtil.getConfig(key, def);
    }

    public static String getConfigString(String key, String def) {
        return ConfigUtil.getConfig(key, def);
    }
}
