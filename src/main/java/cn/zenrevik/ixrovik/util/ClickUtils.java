package cn.zenrevik.ixrovik.util;

/**
 * Guards against double clicks: a key is let through at most once a second.
 */
public final class ClickUtils {
    /** Milliseconds between two clicks that both count. */
    public static final long INTERVAL = 1000L;

    private ClickUtils() {
    }

    public static boolean isAllowed(String key) {
        return ClickThrottle.isAllowed(key, INTERVAL);
    }

    public static boolean canClick(String key) {
        return isAllowed(key);
    }
}
