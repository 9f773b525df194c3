package cn.zenrevik.base.utils;

import android.util.Log;

/**
 * Marks points of the offline-log flow in logcat.
 */
public final class DebugTrace {

    private DebugTrace() {
    }

    public static void write(String point) {
        Log.d("DebugTrace", String.valueOf(point));
    }
}
