/*
 * Base list adapter that holds a Context and an item list for subclasses, which draw the rows in
 * getView.
 */
package cn.zenrevik.ui.picflow.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses draw the rows.
 */
public abstract class KWBaseAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mItems;

    public KWBaseAdapter(Context context, List<T> items) {
        mContext = context;
        // A null list becomes an empty one, so the count and item lookups never see null.
        mItems = items != null ? items : new ArrayList<T>();
    }

    public Context getContext() {
        return mContext;
    }

    /** The live item list. */
    public List<T> getItems() {
        // Changes to this list show only after the caller calls notifyDataSetChanged.
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        // A position out of range returns null rather than throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when items move.
        return position;
    }
}
