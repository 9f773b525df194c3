package cn.zenrevik.ixrovik.ui.fragment.online;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.ui.adapter.BaseDataAdapter;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;
import cn.zenrevik.ixrovik.ui.fragment.TSBaseOnlineFragment;
import cn.zenrevik.ixrovik.ui.utils.BookPlayHelper;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Online page showing one list of items (books, book menus) loaded from its URL, with an optional
 * header row. A tap on a row goes to {@link #onItemClicked}; a book opens its page.
 */
public abstract class TSBaseListFragment<T, A extends BaseAdapter> extends TSBaseOnlineFragment {
    protected A adapter;
    protected ListView listView;

    /** The adapter of the rows. */
    protected abstract A createAdapter();

    /** Row shown above the list, or null. */
    protected View createHeaderView(LayoutInflater inflater) {
        return null;
    }

    /** Reads the items of the answers. */
    protected List<T> parseBookList(String[] contents) throws Exception {
        return new ArrayList<>();
    }

    @Override
    protected Object onBackgroundParser(String[] response) throws Exception {
        return parseBookList(response);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object data) {
        final List<T> items = (List<T>) data;
        listView = new ListView(inflater.getContext());
        final View header = createHeaderView(inflater);
        if (header != null) {
            listView.addHeaderView(header);
        }
        adapter = createAdapter();
        if (adapter instanceof BaseDataAdapter) {
            ((BaseDataAdapter<T>) adapter).setData(items);
        } else if (adapter instanceof BatchAdapter) {
            ((BatchAdapter<T>) adapter).setData(items);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < items.size()) {
                    onItemClicked(items.get(index));
                }
            }
        });
        return listView;
    }

    /** A row was tapped; a book opens its page. */
    protected void onItemClicked(T item) {
        if (item instanceof BookBean) {
            BookBean book = (BookBean) item;
            FragmentLauncher.show(BookPlayHelper.createBookFragment(book, mSource, book.name));
        }
    }
}
