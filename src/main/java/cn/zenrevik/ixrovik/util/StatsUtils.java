package cn.zenrevik.ixrovik.util;

/**
 * Records a statistic value and reads an online setting.
 */
public final class StatsUtils {

    private StatsUtils() {
    }

    /** Records the statistic key with value. */
    public static void putString(String key, String value) {
        StatsUtil.eventDetail(key, value);
    }

    public static String getString(String key, String def) {
        return ConfigUtil.getConfig(key, def);
    }
}
