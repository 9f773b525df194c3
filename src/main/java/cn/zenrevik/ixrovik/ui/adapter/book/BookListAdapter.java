package cn.zenrevik.ixrovik.ui.adapter.book;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;
import cn.zenrevik.ixrovik.ui.adapter.list.BaseItemAdapter;

/**
 * Books of a list (online lists and downloaded books), one book row each: cover, title, marks,
 * chapter count and listens. The rows are built by a row binder (the book row of the lists).
 */
public class BookListAdapter extends BatchAdapter<BookBean> {
    private final BaseItemAdapter<BookBean> binder;

    public BookListAdapter() {
        binder = createBinder();
    }

    /** Binder that draws the rows; subclasses pick another row layout. */
    protected BaseItemAdapter<BookBean> createBinder() {
        return new cn.zenrevik.ixrovik.ui.adapter.list.BookListAdapter();
    }

    @Override
    public void notifyDataSetChanged() {
        binder.setData(items);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return binder.getView(position, convertView, parent);
    }
}
