/*
 * Static wrappers over android.util.Log for debug, info and error levels; String.valueOf turns a
 * null message into "null".
 */
package cn.zenrevik.base.log;

import android.util.Log;

/**
 * The app's debug log.
 */
public final class LogMgr {

    private LogMgr() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * The exception's text is the message and the exception is passed on too, so Log adds its
     * stack trace.
     */
    public static void error(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
