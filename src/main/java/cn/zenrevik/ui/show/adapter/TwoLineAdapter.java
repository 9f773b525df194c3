/*
 * Base for list adapters that show each item as two text lines in the platform's
 * simple_list_item_2 row; subclasses supply only the title and details text for an item. The item
 * list is never null, and setItems replaces it without notifying, so callers call
 * notifyDataSetChanged themselves.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown on two lines (title and details) of the platform's two-line row.
 *
 * @param <T> the items
 */
abstract class TwoLineAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Kept as given, not copied; changes the caller makes to the list show up on the next redraw.
     */
    protected List<T> items;

    TwoLineAdapter(List<T> items, Context context) {
        this.items = items == null ? new ArrayList<T>() : items;
        this.context = context;
    }

    public void setItems(List<T> items) {
        // A null list becomes an empty one.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /** First line of the item. */
    protected abstract CharSequence title(T item, int position);

    /** Second line of the item. */
    protected abstract CharSequence details(T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as-is; only freshly inflated rows come from simple_list_item_2.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Subclasses get the position as well as the item, so they may format by place.
        T item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(title(item, position));
        ((TextView) row.findViewById(android.R.id.text2)).setText(details(item, position));
        return row;
    }
}
