package cn.zenrevik.ixrovik.cache;

import cn.zenrevik.ixrovik.util.SortPrefs;

/**
 * Book data kept on the device: the chapter order a user chose for a book.
 */
public final class BookCache {

    private static final BookCache INSTANCE = new BookCache();

    private BookCache() {
    }

    public static BookCache getInstance() {
        return INSTANCE;
    }

    public void updateSortOrder(long bookId, boolean reversed) {
        SortPrefs.setReverse(bookId, reversed);
    }
}
