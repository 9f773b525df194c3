package cn.zenrevik.ixrovik.playback;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayDelegate;

/**
 * What the player plays, as the download screens ask it: the book and the chapter.
 */
public final class PlaybackManager {

    private static final PlaybackManager INSTANCE = new PlaybackManager();

    private PlaybackManager() {
    }

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    /** The book is the one the player holds. */
    public boolean isPlayingBook(long bookId) {
        IPlayControl control = UserManager.getPlayControl();
        if (control.getContentType() != PlayDelegate.PlayContent.IXROVIK) {
            return false;
        }
        BookBean book = control.getCurBook();
        return book != null && (book.id == bookId || book.bookId == bookId);
    }

    /** Id of the chapter the player holds, or -1. */
    public long getPlayingChapterId() {
        IPlayControl control = UserManager.getPlayControl();
        if (control.getContentType() != PlayDelegate.PlayContent.IXROVIK) {
            return -1;
        }
        ChapterBean chapter = control.getCurChapter();
        return chapter == null ? -1 : chapter.id;
    }
}
