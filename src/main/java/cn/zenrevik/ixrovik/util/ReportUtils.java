package cn.zenrevik.ixrovik.util;

/**
 * Statistics of the old book pages: events, and where the book on show was reached from.
 */
public final class ReportUtils {
    private static final String KEY_SOURCE = "DownloadSrc";
    private static final String KEY_CATEGORY = "CategorySrc";

    private ReportUtils() {
    }

    public static void report(String event, String value) {
        StatsUtil.eventDetail(event, value);
    }

    /** Remembers where the book on show was reached from, for the downloads started from it. */
    public static void setSource(String source, String category) {
        PreferenceUtils.putString(KEY_SOURCE, source == null ? "" : source);
        PreferenceUtils.putString(KEY_CATEGORY, category == null ? "" : category);
    }

    /** Records that a book was played from a page reached from source and category. */
    public static void logPlayEvent(String source, String category, long bookId) {
        StatsUtil.eventDetail("PlayBook", bookId + "|" + (source == null ? "" : source) + "|"
                + (category == null ? "" : category));
    }
}
