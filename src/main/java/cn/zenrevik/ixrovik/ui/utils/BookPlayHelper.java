package cn.zenrevik.ixrovik.ui.utils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.ui.fragment.BookPlaylistFrg;

/**
 * Builds the page of a book (its chapters, to play or download). source is the path the book was
 * reached by, kept for statistics; title names the list it came from.
 */
public final class BookPlayHelper {

    private BookPlayHelper() {
    }

    public static Fragment createBookFragment(BookBean book, String source, String title) {
        if (book == null) {
            return null;
        }
        if (source != null) {
            book.sourcePath = source;
        }
        return BookPlaylistFrg.newInstance(book);
    }

    public static Fragment create(BookBean book, String source, String title) {
        return createBookFragment(book, source, title);
    }

    public static Fragment createPage(BookBean book, String source, String title) {
        return createBookFragment(book, source, title);
    }
}
