package cn.zenrevik.ixrovik.log;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs user actions on books (subscribe, download ...) to the statistics.
 */
public final class ActionLogger {

    private ActionLogger() {
    }

    /** action on the book id, with where it happened and a detail. */
    public static void log(String action, String source, long bookId, String detail) {
        StatReporter.report(action, source, bookId, detail, null);
    }

    public static void sendLog(String action, String source, long bookId, String detail) {
        log(action, source, bookId, detail);
    }
}
