package cn.zenrevik.ixrovik.util;

/**
 * Statistics of the old book pages: events, and where the book on show was reached from.
 */
public final class ReportUtils {
    private static final String KEY_SOURCE = "DownloadSrc";
    private static final String KEY_CATEGORY = "CategorySrc";

    private ReportUtils() {
    }

    public static void report(String event, Object value) {
        StatsUtil.eventDetail(event, value == null ? "" : String.valueOf(value));
    }

    /** Remembers where the book on show was reached from, for the downloads started from it. */
    public static void setSource(Object source, Object category) {
        PreferenceUtils.putString(KEY_SOURCE, source == null ? "" : String.valueOf(source));
        PreferenceUtils.putString(KEY_CATEGORY, category == null ? "" : String.valueOf(category));
    }

    /** Records that a book was played from a page reached from source and category. */
    public static void logPlayEvent(Object source, Object category, long bookId) {
        StatsUtil.eventDetail("PlayBook", bookId + "|" + (source == null ? "" : source) + "|"
                + (category == null ? "" : category));
    }
}
