package cn.zenrevik.ixrovik.utils;

import cn.zenrevik.ixrovik.util.SortPrefs;

/**
 * Small helpers of the audiobook code.
 */
public final class IxrovikUtils {

    private IxrovikUtils() {
    }

    /** True when the user chose the reversed chapter order for the book. */
    public static boolean isReverseOrder(long bookId) {
        return SortPrefs.isReverse(bookId);
    }

    public static boolean isReverseSort(long bookId) {
        return isReverseOrder(bookId);
    }
}
