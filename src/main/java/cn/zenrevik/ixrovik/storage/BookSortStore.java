package cn.zenrevik.ixrovik.storage;

import cn.zenrevik.ixrovik.util.SortPrefs;

/**
 * Saves the chapter order a user chose for a book.
 */
public final class BookSortStore {

    private static final BookSortStore INSTANCE = new BookSortStore();

    private BookSortStore() {
    }

    public static BookSortStore getInstance() {
        return INSTANCE;
    }

    public void saveSort(long bookId, boolean reversed) {
        SortPrefs.setReverse(bookId, reversed);
    }
}
