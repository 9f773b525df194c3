package cn.zenrevik.ixrovik.manager;

import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * Favourite (subscribed) audiobooks as the play pages name them; every call goes to the
 * favourites store {@link cn.zenrevik.ixrovik.data.FavoriteManager}, which also refreshes the
 * lists and reports the action.
 */
public final class FavoriteManager {

    private static final FavoriteManager INSTANCE = new FavoriteManager();

    private FavoriteManager() {
    }

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    private static cn.zenrevik.ixrovik.data.FavoriteManager store() {
        return cn.zenrevik.ixrovik.data.FavoriteManager.getInstance();
    }

    /** The book is in the favourites. */
    public boolean isFavorite(long bookId) {
        return store().isFav(bookId);
    }

    public boolean isSubscribed(long bookId) {
        return isFavorite(bookId);
    }

    /** Adds the book; true when it was added. */
    public boolean subscribe(BookBean book) {
        return book != null && store().addBook(book);
    }

    public void addFavorite(BookBean book) {
        subscribe(book);
    }

    /** Removes the book; true when it was removed. */
    public boolean unsubscribe(long bookId) {
        return store().removeBook(bookId);
    }

    public void removeFavorite(long bookId) {
        unsubscribe(bookId);
    }
}
