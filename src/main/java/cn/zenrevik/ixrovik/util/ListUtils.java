package cn.zenrevik.ixrovik.util;

import cn.zenrevik.ixrovik.filter.ItemFilter;

import java.util.List;

/**
 * Searches the item lists of the audiobook adapters.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** The index of the first item the filter accepts, or -1. */
    public static int indexOf(List<?> list, ItemFilter filter) {
        if (list == null || filter == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (filter.isOk(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
