/*
 * Lazily created single instance that passes the book on to ShareManager; getInstance is
 * synchronized so concurrent first calls still create only one.
 */
package cn.zenrevik.ixrovik.ui.menu;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.ui.dialog.ShareManager;

/**
 * Share entry of the playing page: shares the playing book.
 */
public class ShareMenu {
    private static ShareMenu instance;

    private ShareMenu() {
    }

    public static synchronized ShareMenu getInstance() {
        if (instance == null) {
            instance = new ShareMenu();
        }
        return instance;
    }

    public void share(BookBean book) {
        ShareManager.getInstance().share(book);
    }
}
