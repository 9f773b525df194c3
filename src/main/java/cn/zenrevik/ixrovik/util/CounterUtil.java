package cn.zenrevik.ixrovik.util;

/**
 * Lets a key through at most once per interval.
 */
public final class CounterUtil {

    private CounterUtil() {
    }

    /** True when key was not let through in the last intervalMs milliseconds; true starts a new interval. */
    public static boolean checkInterval(String key, long intervalMs) {
        return ConfigUtil.checkInterval("counter:" + key, intervalMs);
    }
}
