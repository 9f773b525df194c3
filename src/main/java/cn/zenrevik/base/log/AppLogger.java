/*
 * Static wrappers that pass a tag and message to android.util.Log. String.valueOf turns a null
 * message into the text "null", and log writes at info level rather than debug.
 */
package cn.zenrevik.base.log;

import android.util.Log;

/**
 * Debug logging of the older modules, over android.util.Log.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * A null throwable logs an empty message instead of a stack trace.
     */
    public static void error(String tag, Throwable t) {
        Log.e(tag, t == null ? "" : Log.getStackTraceString(t));
    }
}
