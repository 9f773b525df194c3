package cn.zenrevik.ixrovik.player;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterPlaylist;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

/**
 * The book play list screen's view of the player: the play list shown for a book and whether
 * that book is playing.
 */
public final class BookPlayManager {

    private static final BookPlayManager INSTANCE = new BookPlayManager();

    private BookBean book;
    private ChapterPlaylist playlist;

    private BookPlayManager() {
    }

    public static BookPlayManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the play list loaded for a book. */
    public synchronized void setPlaylist(BookBean book, ChapterPlaylist playlist) {
        this.book = book;
        this.playlist = playlist;
    }

    /** Id of the book the player holds, or -1. */
    public long getPlayingBookId() {
        IPlayControl control = UserManager.getPlayControl();
        if (control.getContentType() != PlayDelegate.PlayContent.IXROVIK) {
            return -1;
        }
        BookBean current = control.getCurBook();
        return current == null ? -1 : current.id;
    }

    /** The book is the one the player holds and it plays or buffers. */
    public boolean isPlaying(long bookId) {
        if (getPlayingBookId() != bookId) {
            return false;
        }
        PlayProxy.Status status = UserManager.getPlayControl().getStatus();
        return status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING;
    }
}
