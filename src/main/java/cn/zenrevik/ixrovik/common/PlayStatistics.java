package cn.zenrevik.ixrovik.common;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * Logs plays and ad clicks of the book play list to the statistics.
 */
public final class PlayStatistics {

    private PlayStatistics() {
    }

    public static void logPlay(BookBean book) {
        if (book != null) {
            StatReporter.report("PLAY", book.name, book.id, -1, book.source);
        }
    }

    public static void logAdClick(String adId, String url, int position, String page) {
        StatReporter.report("AD_CLICK", adId, url, position, page);
    }
}
