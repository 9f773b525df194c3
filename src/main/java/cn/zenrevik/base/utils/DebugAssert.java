package cn.zenrevik.base.utils;

import android.os.Looper;
import android.util.Log;

/**
 * Checks of conditions the code relies on. A failed check is logged with its stack; it never
 * stops the app.
 */
public final class DebugAssert {
    private static final String TAG = "DebugAssert";

    private DebugAssert() {
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            Log.e(TAG, "assertion failed", new Throwable());
        }
    }

    public static void assertTrueWithMessage(boolean condition, String message) {
        if (!condition) {
            Log.e(TAG, message, new Throwable());
        }
    }

    public static void assertTrueWithError(boolean condition, Throwable error) {
        if (!condition) {
            Log.e(TAG, "assertion failed", error);
        }
    }

    /** The caller must be on the main thread. */
    public static void checkThread() {
        assertTrueWithMessage(Looper.myLooper() == Looper.getMainLooper(), "not on the main thread");
    }
}
