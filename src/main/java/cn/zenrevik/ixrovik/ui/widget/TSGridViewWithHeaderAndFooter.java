/*
 * Wraps the caller's adapter in one that puts each header ahead of the items as a full row of
 * cells: the first cell holds the header stretched to the grid's width, the rest are empty spacers
 * of the header's height. Header rows take columns cells each, so every position handed on to the
 * wrapped adapter or the caller's click listener has that count subtracted first; the count is
 * read live, and addHeaderView and setNumColumns make the grid reload.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid with full-width header rows above its cells. Each header takes a whole row; item clicks
 * report the position in the wrapped adapter, and taps on header rows are not reported.
 */
public class TSGridViewWithHeaderAndFooter extends GridView {
    private final List<View> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;
    /**
     * Column count used by the header arithmetic; it stays 0, so headers take no cells, until
     * setNumColumns is called.
     */
    private int columns;

    public TSGridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public TSGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        // A value below 1, such as the auto-fit constant, counts as one column here, while the
        // grid itself gets the value as passed.
        columns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Headers added before this call still show, since the wrapper reads the header list each
        // time it counts.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 2 headers and 3 columns the first 6 positions are header cells, so position
                // 7 is reported as item 1.
                int index = position - headerCells();
                if (index >= 0) {
                    listener.onItemClick(parent, view, index, id);
                }
            }
        });
    }

    private int headerCells() {
        return headers.size() * columns;
    }

    /** Row of a header: as wide as the grid, not only as its first cell. */
    private class HeaderRow extends FrameLayout {
        HeaderRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignoring the given width spec and measuring to the grid's width less its padding
            // lets the header span all columns rather than only its own cell.
            int width = TSGridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - TSGridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - TSGridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Empty cell beside a header, as high as the header. */
    private static class Spacer extends View {
        private final View header;

        Spacer(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the height the header last measured, so the spacers keep the row as high as
            // the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            // Passing the wrapped adapter's change and invalidation on makes the grid reload when
            // the caller's data changes.
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            int index = position - headerCells();
            return index < 0 ? null : wrapped.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = position - headerCells();
            return index < 0 ? -1 : wrapped.getItemId(index);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types follow the wrapped ones: the first for a header row cell, the second
            // for a spacer.
            return wrapped.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int index = position - headerCells();
            if (index >= 0) {
                return wrapped.getItemViewType(index);
            }
            // A header cell at the start of a row (position divisible by columns) is the header
            // row; the others in that row are spacers.
            return position % columns == 0 ? wrapped.getViewTypeCount() : wrapped.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = position - headerCells();
            // Header cells are disabled, so taps on them are not handled as item clicks.
            return index >= 0 && wrapped.isEnabled(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position - headerCells();
            if (index >= 0) {
                return wrapped.getView(index, convertView, parent);
            }
            // Each header covers columns positions, so position 4 with 3 columns belongs to header
            // 1.
            View header = headers.get(position / columns);
            if (position % columns != 0) {
                return new Spacer(parent.getContext(), header);
            }
            HeaderRow row = new HeaderRow(parent.getContext());
            // A view can have only one parent, so the header leaves the row it was last put in
            // before joining a new one.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            row.addView(header);
            return row;
        }
    }
}
