package cn.zenrevik.ixrovik.ui.utils;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.EntryBean;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;

/**
 * Builds the page a push entry opens: a web page for an entry with an address, otherwise the page
 * of the book it names.
 */
public final class EntryFragments {

    private EntryFragments() {
    }

    public static Fragment create(EntryBean entry, String title, String source) {
        if (entry == null) {
            return null;
        }
        if (!TextUtils.isEmpty(entry.url)) {
            X5WebFragment fragment = new X5WebFragment();
            fragment.setParams(LoginHelper.createWebParams(entry.url,
                    TextUtils.isEmpty(title) ? entry.name : title, source, source));
            return fragment;
        }
        BookBean book = new BookBean();
        book.bookId = entry.id;
        book.id = entry.id;
        book.name = entry.name;
        book.imgUrl = entry.imgUrl;
        return BookPlayHelper.createBookFragment(book, source, title);
    }
}
