package cn.zenrevik.ixrovik.manager;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs the audiobook pages shown to the statistics.
 */
public final class PageReporter {

    private PageReporter() {
    }

    /** A home page, by its index. */
    public static void report(int page) {
        StatReporter.reportPage("TS_HOME_" + page);
    }

    /** A page, with the id of what it shows. */
    public static void report(String page, long id) {
        StatReporter.report("PAGE", page, id, null, null);
    }
}
