package cn.zenrevik.ixrovik.ui.adapter.list;

import android.widget.ListView;

import cn.zenrevik.ixrovik.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Book rows of the search results; remembers the list it is shown in so the page can scroll it.
 */
public class BookListAdapter2 extends BookListAdapter {
    private ListView listView;

    public void setList(List<BookBean> books) {
        setData(books);
    }

    /** Replaces the books; refresh redraws the list at once. */
    public void setData(List<BookBean> books, boolean refresh) {
        dataList = books == null ? new ArrayList<BookBean>() : new ArrayList<>(books);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
