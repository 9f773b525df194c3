package cn.zenrevik.ixrovik.util;

/**
 * Lets a key through at most once per interval.
 */
public final class ClickThrottle {

    private ClickThrottle() {
    }

    /** True when key was not let through in the last intervalMs milliseconds. */
    public static boolean isAllowed(String key, long intervalMs) {
        return ConfigUtil.checkInterval("click:" + key, intervalMs);
    }
}
