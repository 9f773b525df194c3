package cn.zenrevik.ixrovik.helper;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs clicks and refreshes of the category pages to the statistics.
 */
public final class PageStats {

    private PageStats() {
    }

    public static void logClick(String action, String title, int position, String page) {
        StatReporter.reportClick(title, action, position, page);
    }

    public static void logRefresh(String page) {
        StatReporter.report("REFRESH", page);
    }
}
