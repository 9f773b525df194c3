package cn.zenrevik.ixrovik.manager;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * The book the player holds, as the book pages ask it.
 */
public final class BookManager {

    private static final BookManager INSTANCE = new BookManager();

    private BookManager() {
    }

    public static BookManager getInstance() {
        return INSTANCE;
    }

    /** The book playing (or paused), or null. */
    public BookBean getCurrentBook() {
        return UserManager.getPlayControl().getCurBook();
    }
}
