package cn.zenrevik.tingshuweb.statistics;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs shows and clicks of the audiobook "mine" pages to the statistics.
 */
public final class TsStatistics {

    private TsStatistics() {
    }

    public static void sendClick(String name, long id) {
        StatReporter.reportClick(name, id, -1, null);
    }

    public static void sendPageShow(String page, long id) {
        StatReporter.report("SHOW", page, id, null, null);
    }
}
