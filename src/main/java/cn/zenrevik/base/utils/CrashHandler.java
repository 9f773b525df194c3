package cn.zenrevik.base.utils;

import android.util.Log;

import app.database.LogDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's handler of uncaught exceptions: it writes the crash, with the state the app was in,
 * to the crash file of the log folder and the local log store, then hands it to the handler that
 * was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /** The now-playing page is in front. */
    public static boolean isActive;
    public static boolean lowMemory;
    public static boolean lockScreenVisible;
    /** A crash was written in this process. */
    public static boolean crashed;
    public static int lastTabIndex = -1;
    public static long lastTabTime;

    private static final String CRASH_FILE = "crash.log";
    private static volatile boolean enabled;

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** Crashes are also written to the crash file (not only to the log store). */
    public static void enable() {
        enabled = true;
    }

    /** Records a problem that did not crash the app. */
    public static void report(String message) {
        LogDatabase.insert("CRASH_REPORT|" + message);
    }

    private static String state() {
        return "TAB:" + lastTabIndex + "|TAB_TIME:" + lastTabTime + "|NOWPLAY:" + isActive
                + "|LOCKSCREEN:" + lockScreenVisible + "|LOWMEM:" + lowMemory;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        crashed = true;
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String text = new DateFormatter().format() + "|" + thread.getName() + "|" + state() + "\n" + sw;
        Log.e("CrashHandler", text);
        try {
            LogDatabase.insert("CRASH|" + text);
            if (enabled) {
                String path = AppPathProvider.getPath(AppPathProvider.LOG) + CRASH_FILE;
                String before = FileUtils.readText(path);
                FileUtils.writeText(path, (before == null ? "" : before) + text + "\n");
            }
        } catch (RuntimeException ignored) {
            // the crash is passed on below in any case
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, e);
        }
    }
}
