/*
 * Wraps android.util.Log for the radio player; String.valueOf makes a null message print as
 * "null".
 */
package cn.zenrevik.ixrovik.fm.util;

import android.util.Log;

/**
 * The log of the radio player.
 */
public final class KGLog {

    private KGLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
