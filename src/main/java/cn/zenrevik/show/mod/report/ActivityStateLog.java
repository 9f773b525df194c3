package cn.zenrevik.show.mod.report;

import android.util.Log;

/** Logs the life of the live host activity (created, paused, resumed, destroyed). */
public final class ActivityStateLog {

    private static final String TAG = "ShowActivity";

    private ActivityStateLog() {
    }

    public static void log(String state) {
        Log.i(TAG, state);
    }
}
