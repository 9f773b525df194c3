/*
 * Book list rows with setItems and getItemAt as plain entry points to setData and getItem.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import cn.zenrevik.ixrovik.bean.BookBean;

import java.util.List;

/**
 * Rows of the newly added books.
 */
public class NewBookAdapter extends BookListAdapter {

    public void setItems(List<BookBean> books) {
        setData(books);
    }

    public BookBean getItemAt(int position) {
        return getItem(position);
    }
}
