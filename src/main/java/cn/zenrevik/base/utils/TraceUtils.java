/*
 * Wraps system trace sections and cuts names to 127 characters, since longer names make
 * Trace.beginSection throw.
 */
package cn.zenrevik.base.utils;

import android.os.Trace;

/**
 * Named sections in the system trace.
 */
public final class TraceUtils {
    private static final int MAX_NAME = 127;

    private TraceUtils() {
    }

    public static void begin(String name) {
        String n = name == null ? "" : name;
        Trace.beginSection(n.length() > MAX_NAME ? n.substring(0, MAX_NAME) : n);
    }

    public static void end(String name) {
        // Ends the newest open section of this thread whatever name is passed, so calls must pair
        // with begin on the same thread.
        Trace.endSection();
    }

    public static void beginTrace(String name) {
        begin(name);
    }

    public static void endTrace(String name) {
        end(name);
    }
}
