package cn.zenrevik.base.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long named stretches of work take: start(tag) ... end(tag).
 */
public final class PerfTracker {
    private static final String TAG = "PerfTracker";
    private static final Map<String, Long> STARTS = new HashMap<>();

    private PerfTracker() {
    }

    public static synchronized void start(String tag) {
        STARTS.put(tag, SystemClock.elapsedRealtime());
    }

    /** Ms since start(tag), logged; -1 when tag was not started. */
    public static synchronized long end(String tag) {
        Long start = STARTS.remove(tag);
        if (start == null) {
            return -1;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        Log.d(TAG, tag + " took " + elapsed + " ms");
        return elapsed;
    }
}
