/*
 * Static wrappers over android.util.Log at debug, info, warn and error levels; d and e forward to
 * debug and error, and String.valueOf turns null messages into "null".
 */
package cn.zenrevik.base.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log with the app's call names.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * A null throwable is skipped; others are logged at error level under the fixed tag
     * "Exception" with their full stack trace.
     */
    public static void logException(Throwable t) {
        if (t != null) {
            Log.e("Exception", Log.getStackTraceString(t));
        }
    }
}
