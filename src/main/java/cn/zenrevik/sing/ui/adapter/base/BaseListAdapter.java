package cn.zenrevik.sing.ui.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.sing.ui.adapter.feed.FeedAdapter;

/**
 * Draws one row of a {@link ParentAdapter}'s list: holds the row's item and its position, and
 * reads the context and the page's extra information from the parent.
 *
 * @param <T> the item of the row
 * @param <E> the extra information of the page
 */
public abstract class BaseListAdapter<T, E> implements FeedAdapter {

    private final T data;
    private final int position;
    private final ParentAdapter<?, E> parentAdapter;

    protected BaseListAdapter(T data, int position, ParentAdapter<?, E> parentAdapter) {
        this.data = data;
        this.position = position;
        this.parentAdapter = parentAdapter;
    }

    /** The row's item, whatever position is asked. */
    @Override
    public T getItem(int position) {
        return data;
    }

    /** The row's position in the parent's list. */
    public int getPosition() {
        return position;
    }

    public ParentAdapter<?, E> getParentAdapter() {
        return parentAdapter;
    }

    public Context getContext() {
        return parentAdapter.getContext();
    }

    public E getExtra() {
        return parentAdapter.getExtra();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
