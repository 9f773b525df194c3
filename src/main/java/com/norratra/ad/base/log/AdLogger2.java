package com.norratra.ad.base.log;

/**
 * The ad SDK's log under the names its network and database code use; see {@link AdLogger}.
 */
public final class AdLogger2 {

    private AdLogger2() {
    }

    public static void log(String tag, String msg) {
        AdLogger.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        AdLogger.e(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        AdLogger.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        AdLogger.e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        AdLogger.e(tag, msg, tr);
    }
}
