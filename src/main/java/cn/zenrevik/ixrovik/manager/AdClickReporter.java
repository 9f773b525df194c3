package cn.zenrevik.ixrovik.manager;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs clicks on the audiobook pages' adverts to the statistics.
 */
public final class AdClickReporter {

    private AdClickReporter() {
    }

    public static void report(String url, String title, int position, String place) {
        StatReporter.report("AD_CLICK", title, url, position, place);
    }
}
