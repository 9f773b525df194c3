package cn.zenrevik.ixrovik.util;

/**
 * Records the start of a use of the app.
 */
public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }

    /** Records a launch; channel names the app version that launched. */
    public static void start(int channel) {
        StatsUtil.eventDetail("AppLaunch", String.valueOf(channel));
    }
}
