package cn.zenrevik.ixrovik.helper;

import cn.zenrevik.ixrovik.util.SortPrefs;

/**
 * The chapter order a user chose for a book (or a play list), reversed or not.
 */
public final class SortUtils {

    private SortUtils() {
    }

    public static boolean isReversed(long bookId) {
        return SortPrefs.isReverse(bookId);
    }

    public static void setReversed(long bookId, boolean reversed) {
        SortPrefs.setReverse(bookId, reversed);
    }

    /** The list with this sort key is played newest first. */
    public static boolean isDescending(long sortKey) {
        return isReversed(sortKey);
    }

    public static void setDescending(long sortKey, boolean descending) {
        setReversed(sortKey, descending);
    }
}
