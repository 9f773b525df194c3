package cn.zenrevik.base.utils;

import android.util.Log;

/**
 * Checks of conditions the code relies on: a failed one is logged with its stack.
 */
public final class AssertUtils {

    private AssertUtils() {
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            Log.w("AssertUtils", message == null ? "assertion failed" : message, new IllegalStateException());
        }
    }

    public static void check(boolean condition) {
        check(condition, null);
    }
}
