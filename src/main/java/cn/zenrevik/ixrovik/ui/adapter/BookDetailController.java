package cn.zenrevik.ixrovik.ui.adapter;

import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * The book of the open book page and the chapter groups offered for download from it, taken
 * from the shared play list.
 */
public class BookDetailController {
    private static BookDetailController instance;

    private final DownloadGroupAdapter downloadAdapter = new DownloadGroupAdapter();

    private BookDetailController() {
    }

    public static synchronized BookDetailController getInstance() {
        if (instance == null) {
            instance = new BookDetailController();
        }
        return instance;
    }

    public BookBean getBook() {
        return PlayListManager.getInstance().getCurrentBook();
    }

    /** The chapter groups of the book's current play list. */
    public DownloadGroupAdapter getDownloadAdapter() {
        downloadAdapter.setChapters(PlayListManager.getInstance().getPlaylist());
        return downloadAdapter;
    }
}
