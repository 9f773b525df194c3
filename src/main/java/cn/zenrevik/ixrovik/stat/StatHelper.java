package cn.zenrevik.ixrovik.stat;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs events of the audiobook pages to the statistics.
 */
public final class StatHelper {

    private StatHelper() {
    }

    public static void log(String event, String value) {
        StatReporter.report(event, value, null, null, null);
    }

    public static void sendLog(String event, String value) {
        log(event, value);
    }
}
