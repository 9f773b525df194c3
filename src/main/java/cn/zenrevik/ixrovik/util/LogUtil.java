/*
 * Sends audiobook log lines to Android's Log at four levels; the short names and aliases (d, log,
 * i, w, logException) all route into debug, info, warn or error, so a change to one level method
 * reaches every alias of that level.
 */
package cn.zenrevik.ixrovik.util;

import android.util.Log;

/**
 * Log calls of the audiobook code, on {@link Log}.
 */
public final class LogUtil {
    private static final String TAG = "ixrovik";

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf hands a null msg on as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs an exception with its stack trace. */
    public static void error(Throwable t) {
        if (t != null) {
            // An exception has no caller tag, so it goes under the fixed TAG with its whole stack
            // trace as one message; a null throwable logs nothing.
            Log.e(TAG, Log.getStackTraceString(t));
        }
    }

    public static void logException(Throwable t) {
        error(t);
    }
}
