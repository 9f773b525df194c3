package cn.zenrevik.ixrovik.log;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs shows and clicks of the audiobook pages to the statistics.
 */
public final class LogReporter {

    private LogReporter() {
    }

    public static void report(String event, String value) {
        StatReporter.report(event, value, null, null, null);
    }

    public static void reportShow(String name) {
        StatReporter.logShow(null, name);
    }

    public static void reportClick(String name) {
        StatReporter.reportClick(name, null, -1, null);
    }
}
