package cn.zenrevik.ixrovik.storage;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.util.SortPrefs;

/**
 * Saves what the download screens change: a chapter's data and a book's chapter order.
 */
public final class DownloadStore {

    private static final DownloadStore INSTANCE = new DownloadStore();

    private DownloadStore() {
    }

    public static DownloadStore getInstance() {
        return INSTANCE;
    }

    public void saveSortOrder(long bookId, boolean reversed) {
        SortPrefs.setReverse(bookId, reversed);
    }

    public void updateChapter(DownloadTask task) {
        ChapterDataManager.getInstance().updateChapter(task);
    }
}
