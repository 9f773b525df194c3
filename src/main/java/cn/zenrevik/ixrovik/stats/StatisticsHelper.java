package cn.zenrevik.ixrovik.stats;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs actions on books (downloads ...) to the statistics.
 */
public final class StatisticsHelper {

    private StatisticsHelper() {
    }

    public static void log(String action, String from, long bookId, String page) {
        StatReporter.report(action, from, bookId, page, null);
    }
}
