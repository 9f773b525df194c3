package cn.zenrevik.ixrovik.ui.adapter;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterPlaylist;

/**
 * The book whose play list is shown and its chapters, shared by the book pages, with the one
 * chapter adapter that shows them.
 */
public class PlayListManager {
    private static PlayListManager instance;

    private final ChapterAdapter adapter = new ChapterAdapter();
    private ChapterPlaylist playlist;
    private BookBean book;

    private PlayListManager() {
    }

    public static synchronized PlayListManager getInstance() {
        if (instance == null) {
            instance = new PlayListManager();
        }
        return instance;
    }

    public ChapterAdapter getAdapter() {
        return adapter;
    }

    public ChapterPlaylist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(ChapterPlaylist playlist) {
        this.playlist = playlist;
        adapter.setPlaylist(playlist);
    }

    public BookBean getCurrentBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    /** Redraws the chapters with the playing one marked. */
    public void refreshPlayState() {
        adapter.refresh();
    }
}
