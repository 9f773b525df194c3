package app.common.base.log;

import app.database.LogDatabase;

/**
 * Records template-area events with the time they were seen.
 */
public final class AppPerformanceTracer {

    private AppPerformanceTracer() {
    }

    public static void logTemplateEvent(String event, String extra) {
        LogDatabase.insert("PERF|" + event + "|TIME:" + System.currentTimeMillis() + "|" + (extra == null ? "" : extra));
    }
}
