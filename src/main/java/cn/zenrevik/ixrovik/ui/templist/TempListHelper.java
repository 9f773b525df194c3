package cn.zenrevik.ixrovik.ui.templist;

import cn.zenrevik.ixrovik.ui.panel.ChapterListPanel;

/**
 * Opens the chapter list of the playing book.
 */
public final class TempListHelper {

    private TempListHelper() {
    }

    /** Shows the list; with loadMore the next chapters are fetched as it opens. */
    public static void show(boolean loadMore) {
        ChapterListPanel.show(loadMore);
    }

    public static void open(boolean loadMore) {
        show(loadMore);
    }
}
