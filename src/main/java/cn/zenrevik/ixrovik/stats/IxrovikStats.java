package cn.zenrevik.ixrovik.stats;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs events of the older audiobook pages to the statistics.
 */
public final class IxrovikStats {

    private IxrovikStats() {
    }

    public static void logEvent(String event, String value) {
        StatReporter.report(event, value, null, null, null);
    }

    /** An event on a book, with the category and the path the user came by. */
    public static void logEvent(String event, String category, long bookId, String source) {
        StatReporter.report(event, category, bookId, source, null);
    }
}
