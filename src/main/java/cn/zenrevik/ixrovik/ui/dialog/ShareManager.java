/*
 * Lazily creates one shared instance under the class lock and hands any non-null book to the share
 * helper's shareBook; a null book is ignored.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * Shares a book: opens the share chooser for it.
 */
public class ShareManager {
    private static ShareManager instance;

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void share(BookBean book) {
        if (book == null) {
            return;
        }
        ShareHelper.getInstance().shareBook(book);
    }
}
