package cn.zenrevik.base.log;

import android.util.Log;

import app.database.LogDatabase;

/**
 * Keeps caught exceptions: logcat and one "EXCEPTION" line in the local log store.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void logException(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e("ExceptionLogger", Log.getStackTraceString(t));
        LogDatabase.insert("EXCEPTION|" + t.getClass().getName() + "|" + t.getMessage());
    }
}
