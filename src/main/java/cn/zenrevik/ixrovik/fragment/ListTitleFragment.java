/*
 * Gives a title page a ListView fed from the shared items list through an inline BaseAdapter. A
 * subclass calls initList from initView to build the layout and adapter, changes items, then calls
 * showItems to refresh the adapter and switch between the list and the empty text. Rows come from
 * one layout and are recycled; the subclass fills each row in bindRow and handles taps in
 * onRowClick.
 */
package cn.zenrevik.ixrovik.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A title page with one list of rows and a text shown in its place while the list is empty.
 */
public abstract class ListTitleFragment<T> extends BaseTitleFragment {

    /**
     * The adapter reads this list on every getCount and getView, so after changing it call
     * showItems, or the list can show a stale count.
     */
    protected final List<T> items = new ArrayList<T>();
    protected BaseAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    /** Inflates layout with the list listId, the empty text emptyId and rows of rowLayout. */
    protected View initList(int layout, int listId, int emptyId, final int rowLayout) {
        // Inflated with a null root, so the layout's own root parameters are dropped;
        // BaseTitleFragment adds the view to its content container with match-parent parameters.
        View view = LayoutInflater.from(getActivity()).inflate(layout, null);
        listView = (ListView) view.findViewById(listId);
        emptyView = (TextView) view.findViewById(emptyId);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, so ids do not stay the same for an item when the
                // list changes.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                // A recycled row still holds the values of its last item, so bindRow must set
                // every part of the row.
                if (row == null) {
                    row = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
                }
                bindRow(row, items.get(position));
                return row;
            }
        };
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // A position outside items, which can happen when items changed before the
                    // adapter was told, is ignored.
                    if (position >= 0 && position < items.size()) {
                        onRowClick(items.get(position));
                    }
                }
            });
        }
        return view;
    }

    /** Shows the rows now in items, or emptyText when there are none. */
    protected void showItems(String emptyText) {
        // The null checks let this run before initList; then only the emptiness of items is read.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // With 0 items the list is hidden and emptyText is shown; with 3 items the list shows and
        // the empty text is hidden.
        boolean empty = items.isEmpty();
        if (listView != null) {
            listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setText(emptyText);
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract void bindRow(View row, T item);

    protected abstract void onRowClick(T item);
}
