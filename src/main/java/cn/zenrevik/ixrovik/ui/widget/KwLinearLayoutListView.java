/*
 * Turns each adapter row into a real child view, stacked vertically. The observer runs rebuild
 * whenever the adapter reports a change. rebuild removes every child and asks the adapter for each
 * row again with a null convertView, so no views are reused. Each row gets its own click handler
 * that passes the row's position and item to the listener.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Vertical list that lays out every row of its adapter at once (no scrolling, no recycling), for
 * short lists inside a scrolling page. Rows are rebuilt when the adapter's data changes.
 */
public class KwLinearLayoutListView extends LinearLayout {

    /** Told which row was tapped, with the adapter's item of that row. */
    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, Object item);
    }

    private Adapter adapter;
    private OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A change and an invalidation are handled the same way: every row is rebuilt.
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public KwLinearLayoutListView(Context context) {
        this(context, null);
    }

    public KwLinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // Unregistering the old adapter stops its changes from rebuilding this view after it
            // has been replaced.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // This also runs with a null adapter, which leaves the view empty.
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View row = adapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so it can be set or replaced
                    // after the rows are built.
                    if (itemClickListener != null) {
                        // The item is fetched again at tap time, by the position captured when the
                        // row was built.
                        itemClickListener.onItemClick(KwLinearLayoutListView.this, row, position, adapter.getItem(position));
                    }
                }
            });
            addView(row);
        }
    }
}
