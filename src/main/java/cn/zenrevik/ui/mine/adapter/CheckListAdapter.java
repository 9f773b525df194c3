/*
 * Holds a list of rows and a set of the checked ones, and subclasses only fill in each row's name
 * and description. Every tap goes through toggle, which flips the row, syncs the optional "all"
 * box and redraws. Selection is kept by item equality, not by position, so equal items share one
 * check state. selectAll and cancelAll change the set without touching the "all" box.
 */
package cn.zenrevik.ui.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.zenrevik.ixrovik.R;

/**
 * Rows to pick from, each with a check mark; the "all" box follows the selection. A tap on the
 * check mark (or on the whole row, when rowClick) checks or unchecks the row.
 */
public abstract class CheckListAdapter<T> extends BaseAdapter {
    /**
     * A null list becomes an empty one, and the list is kept as passed.
     */
    private final List<T> mItems;
    /**
     * Membership uses the items' equals and hashCode.
     */
    private final Set<T> mSelected = new HashSet<T>();
    private final CheckBox mAllCheck;
    private final boolean mRowClick;

    protected CheckListAdapter(List<T> items, CheckBox allCheck, boolean rowClick) {
        mItems = items != null ? items : new ArrayList<T>();
        mAllCheck = allCheck;
        mRowClick = rowClick;
    }

    /** Writes the row's name and description. */
    protected abstract void bind(T item, TextView name, TextView desc);

    public boolean isSelectAll() {
        // An empty list is never "all selected", so the "all" box cannot turn on with nothing to
        // select.
        return !mItems.isEmpty() && mSelected.size() == mItems.size();
    }

    public void selectAll() {
        mSelected.addAll(mItems);
        notifyDataSetChanged();
    }

    public void cancelAll() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    /** The checked rows, in list order. */
    public List<T> getSelectedList() {
        // Walking mItems rather than the set gives list order. For example, checking rows 3 then 1
        // returns them as [row 1, row 3].
        List<T> result = new ArrayList<T>();
        for (T item : mItems) {
            if (mSelected.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private void toggle(T item) {
        // remove returns false when the item was not checked, so one lookup decides between
        // unchecking and checking.
        if (!mSelected.remove(item)) {
            mSelected.add(item);
        }
        if (mAllCheck != null) {
            // The "all" box is synced on each toggle. For example, checking the last unchecked row
            // of three turns it on, and unchecking any row turns it off.
            mAllCheck.setChecked(isSelectAll());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nowplay_similarsong_musiclist_item, parent, false);
        }
        final T item = getItem(position);
        ImageView check = (ImageView) convertView.findViewById(R.id.select_image);
        View opt = convertView.findViewById(R.id.music_list_opt_image);
        if (opt != null) {
            // The layout's options icon is hidden because these rows only select.
            opt.setVisibility(View.GONE);
        }
        bind(item, (TextView) convertView.findViewById(R.id.musiclist_name),
                (TextView) convertView.findViewById(R.id.musiclist_desc));
        check.setVisibility(View.VISIBLE);
        // The check image shows built-in platform checkbox drawables.
        check.setImageResource(mSelected.contains(item)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        (mRowClick ? convertView : check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is captured from this bind, and the listener is set again on each bind, so
                // a reused row toggles the item it shows now.
                toggle(item);
            }
        });
        return convertView;
    }
}
