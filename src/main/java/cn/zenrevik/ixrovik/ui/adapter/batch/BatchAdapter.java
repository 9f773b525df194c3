/*
 * Holds the items of a local list and answers the adapter queries about them. Subclasses build the
 * rows and pass clickListener to their buttons. setData stores a copy of the given list, treats
 * null as empty, and redraws.
 */
package cn.zenrevik.ixrovik.ui.adapter.batch;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the local (downloaded, recent) lists: a list of items whose rows share one click
 * listener for their buttons.
 */
public abstract class BatchAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();
    protected View.OnClickListener clickListener;

    public void setData(List<T> data) {
        // The caller's list is copied, so later changes to it do not reach the rows until setData
        // is called again.
        items = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /** Redraws the rows. */
    public void refresh() {
        notifyDataSetChanged();
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(App.getInstance());
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions outside the list give null instead of throwing.
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
