/*
 * Starts at most one background scan at a time. startScanner sets the running flag and hands the
 * work to a NORMAL task. That task lists the running processes the ActivityManager reports, joins
 * their names with commas and writes one record to the log database. The flag is reset when the
 * task ends, whether it succeeds or not.
 */
package cn.zenrevik.mod.scanner;

import android.app.ActivityManager;
import android.content.Context;

import app.database.LogDatabase;
import cn.zenrevik.base.utils.ThreadUtils;

import java.util.List;

/**
 * A background pass over the processes the system shows this app (its own), recorded in the
 * local log store with the app's user id. One pass runs at a time.
 */
public final class ProcessScannerUtils {
    private static volatile boolean running;

    private ProcessScannerUtils() {
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * The running check is synchronized so two callers cannot both start a pass. A null context
     * starts nothing.
     */
    public static synchronized void startScanner(final Context context, final String appUid) {
        if (running || context == null) {
            return;
        }
        running = true;
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
                    StringBuilder names = new StringBuilder();
                    if (list != null) {
                        for (ActivityManager.RunningAppProcessInfo p : list) {
                            if (names.length() > 0) {
                                names.append(',');
                            }
                            names.append(p.processName);
                        }
                    }
                    // Record example: uid "u1" with processes p1 and p2 gives
                    // "SCAN|UID:u1|PROCS:p1,p2". When there is no list, the PROCS part is empty.
                    LogDatabase.insert("SCAN|UID:" + appUid + "|PROCS:" + names);
                } finally {
                    // Reset in finally so that an exception in the scan or the insert still lets
                    // the next pass start.
                    running = false;
                }
            }
        });
    }
}
