package cn.zenrevik.show.base.utils;

import android.util.Log;

/** Reports errors of the live pages that are caught and survived. */
public final class ErrorReporter {

    private static final String TAG = "LiveError";

    private ErrorReporter() {
    }

    /** Logs the error; fatal ones at error level, the others as warnings. */
    public static void report(boolean fatal, Exception e) {
        if (e == null) {
            return;
        }
        if (fatal) {
            Log.e(TAG, "live error", e);
        } else {
            Log.w(TAG, "live error", e);
        }
    }
}
