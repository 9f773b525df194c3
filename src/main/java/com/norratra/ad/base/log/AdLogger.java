package com.norratra.ad.base.log;

import android.util.Log;

/**
 * The ad SDK's log: to the app's {@link TMELog} when one is set, otherwise to logcat. Nothing is
 * written while logging is off.
 */
public final class AdLogger {

    private static volatile boolean enabled = true;
    private static volatile TMELog proxy;

    private AdLogger() {
    }

    /** Set once by the SDK's init; proxy may be null. */
    public static void configure(boolean enableLog, TMELog logProxy) {
        enabled = enableLog;
        proxy = logProxy;
    }

    public static void d(String tag, String msg) {
        if (!enabled) {
            return;
        }
        TMELog p = proxy;
        if (p != null) {
            p.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** tr may be null. */
    public static void e(String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        TMELog p = proxy;
        if (p != null) {
            p.e(tag, msg, tr);
        } else {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    // The same log under the names the SDK's network and database code use.

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg, null);
    }
}
