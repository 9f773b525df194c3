package cn.zenrevik.ixrovik.ui.fragment.online;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.DataSourceType;
import cn.zenrevik.ixrovik.ui.adapter.book.BookAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.BookListAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * Online page of a list of books ("list" of the answer), whose rows may have tappable parts (the
 * tag label) handled by {@link #onChildClick}.
 */
public abstract class TSBookListFragment extends TSBaseListFragment<BookBean, BookListAdapter> {

    /** The adapter of the book rows. */
    protected BookAdapter createBookAdapter() {
        return new BookAdapter();
    }

    @Override
    protected BookListAdapter createAdapter() {
        return createBookAdapter();
    }

    /** A tappable part of a row was tapped. */
    protected void onChildClick(View child, BookAdapter bookAdapter) {
    }

    @Override
    protected List<BookBean> parseBookList(String[] contents) throws Exception {
        return BookListParser.parse(new JSONObject(contents[0]), "list", DataSourceType.Network);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object data) {
        View view = super.onCreateContentView(inflater, container, data);
        if (adapter instanceof BookAdapter) {
            final BookAdapter bookAdapter = (BookAdapter) adapter;
            bookAdapter.setOnChildClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildClick(v, bookAdapter);
                }
            });
        }
        return view;
    }
}
