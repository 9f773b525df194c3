/*
 * Feeds a list widget from an ordered list of AdapterItem rows and hands each adapter call to the
 * row at that position, which supplies its data, view type and view. None of the add, remove or
 * clear methods calls notifyDataSetChanged, so the caller does that after changing rows.
 */
package cn.zenrevik.show.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.ui.adapter.Item.AdapterItem;

/**
 * A list made of rows of different kinds (banner, rank, tabs, singers ...), each row drawing
 * itself.
 */
public class MixedAdapter extends BaseAdapter {

    /**
     * List order is display order, and null items are never stored because addItem drops them.
     */
    private final List<AdapterItem> rows = new ArrayList<>();

    public MixedAdapter() {
    }

    public void addItem(AdapterItem item) {
        if (item != null) {
            rows.add(item);
        }
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored here, while the getters below throw
        // IndexOutOfBoundsException for them.
        if (position >= 0 && position < rows.size()) {
            rows.remove(position);
        }
    }

    public void clear() {
        rows.clear();
    }

    public AdapterItem getRowItem(int position) {
        return rows.get(position);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /** The data of the row. */
    @Override
    public Object getItem(int position) {
        return rows.get(position).getData();
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each row's getViewType must lie from 0 to TYPE_COUNT - 1, or view recycling breaks.
        return AdapterItem.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rows.get(position).getView(convertView, parent);
    }
}
