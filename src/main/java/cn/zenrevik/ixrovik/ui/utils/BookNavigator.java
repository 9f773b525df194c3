package cn.zenrevik.ixrovik.ui.utils;

import android.view.View;

import app.core.base.log.stat.MediaType;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.RadioBean;
import cn.zenrevik.ixrovik.ui.fragment.search.TsSearchHomeFragment;

import java.util.List;

/**
 * Opens books from outside the lists (push messages, links): by name through a search, by id as
 * the book page, or a radio of a list.
 */
public final class BookNavigator {

    private BookNavigator() {
    }

    /** Searches for the book name; type is the kind of search word. */
    public static void openBook(String name, int type) {
        TsSearchHomeFragment.openSearch(name, type, null, new MediaType().setType(type).setKeyword(name).setQuery(name));
    }

    public static void openBookDetail(String name, long bookId) {
        BookBean book = new BookBean();
        book.bookId = bookId;
        book.id = bookId;
        book.name = name;
        FragmentLauncher.show(BookPlayHelper.createBookFragment(book, name, name));
    }

    /** Opens the radio at index of the list (a radio is played as a book). */
    public static void showRadioList(View anchor, List radios, int index, String source, String psrc) {
        if (radios == null || index < 0 || index >= radios.size() || !(radios.get(index) instanceof RadioBean)) {
            return;
        }
        RadioBean radio = (RadioBean) radios.get(index);
        BookBean book = new BookBean();
        book.bookId = radio.id;
        book.id = radio.id;
        book.name = radio.name;
        book.imgUrl = radio.imgUrl;
        FragmentLauncher.show(BookPlayHelper.createBookFragment(book, source, radio.name));
    }
}
