package cn.zenrevik.ixrovik.util;

import android.util.Log;

/**
 * Log calls of the audiobook download and cache code, on {@link LogUtil}.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void debug(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.error(tag, msg);
    }

    /** Logs an exception with its stack trace under tag. */
    public static void logException(String tag, Throwable t) {
        LogUtil.error(tag, getStackTrace(t));
    }

    public static void logError(String tag, Throwable t) {
        logException(tag, t);
    }

    public static void error(String tag, Throwable t) {
        logException(tag, t);
    }

    /** The stack trace of t as text; "" for null. */
    public static String getStackTrace(Throwable t) {
        return t == null ? "" : Log.getStackTraceString(t);
    }

    /** Logs where it is called from. */
    public static void trace() {
        LogUtil.debug("trace", Log.getStackTraceString(new Throwable("trace")));
    }
}
