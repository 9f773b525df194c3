package cn.zenrevik.ixrovik.util;

/**
 * The chapter order chosen per book (reversed or not), kept in the audiobook settings store.
 */
public final class SortPrefs {
    private static final String KEY_PREFIX = "book_reverse_order_";

    private SortPrefs() {
    }

    /** True when the chapters of the book are shown and played newest first. */
    public static boolean isReverse(long bookId) {
        return PreferenceUtils.getBoolean(KEY_PREFIX + bookId, false);
    }

    public static boolean isReversed(long bookId) {
        return isReverse(bookId);
    }

    public static void setReverse(long bookId, boolean reverse) {
        PreferenceUtils.putBoolean(KEY_PREFIX + bookId, reverse);
    }

    public static void setReversed(long bookId, boolean reverse) {
        setReverse(bookId, reverse);
    }
}
