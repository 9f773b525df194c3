package cn.zenrevik.ixrovik.ui.utils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * Builds the online chapter page of a book shown in the downloads.
 */
public final class BookPageFactory {

    private BookPageFactory() {
    }

    public static Fragment createChapterPage(BookBean book, String source, String title) {
        return BookPlayHelper.createBookFragment(book, source, title);
    }
}
