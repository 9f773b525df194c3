package cn.zenrevik.base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers when named points of a flow were reached.
 */
public final class TimeTracker {
    private static final Map<String, Long> MARKS = new HashMap<>();

    private TimeTracker() {
    }

    public static synchronized void mark(String tag) {
        MARKS.put(tag, SystemClock.elapsedRealtime());
    }

    /** When tag was last marked (elapsed realtime ms), -1 when never. */
    public static synchronized long getMark(String tag) {
        Long time = MARKS.get(tag);
        return time == null ? -1 : time;
    }
}
