/*
 * Swaps the row binder for the recommend-book row layout and offers setBooks, which passes a new
 * book list on to setData.
 */
package cn.zenrevik.ixrovik.ui.adapter.book;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.ui.adapter.list.BaseItemAdapter;
import cn.zenrevik.ixrovik.ui.adapter.list.RecommendBookListAdapter;

import java.util.List;

/**
 * Books of a novel category in a grid of covers.
 */
public class NovelAllAdapter extends BookAdapter {

    /**
     * Runs from the base constructor, before this class's own fields are set.
     */
    @Override
    protected BaseItemAdapter<BookBean> createBinder() {
        return new RecommendBookListAdapter();
    }

    public void setBooks(List<BookBean> books) {
        setData(books);
    }
}
