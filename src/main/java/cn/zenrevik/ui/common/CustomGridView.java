package cn.zenrevik.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid that is as tall as its rows (for use inside list rows): a leading "main" cell, then one
 * cell per item, COLUMNS to a row, all cells of equal width. Cells come from a
 * {@link CustomGridViewAdapter}; clicks on item cells go to a {@link CustomGridViewItemClickListener}.
 */
public class CustomGridView extends ViewGroup {

    private static final int COLUMNS = 4;
    private static final int SPACING_DP = 8;

    /** Gives the cells of the grid. */
    public abstract static class CustomGridViewAdapter {
        /** Number of item cells (the main cell not counted). */
        public abstract int getCount();

        /** The leading cell, or null for none. */
        public abstract View getMainView();

        /** The item cell at index. */
        public abstract View getItemView(int index);
    }

    /** Hears clicks on item cells. */
    public interface CustomGridViewItemClickListener {
        /** position is the item index (the main cell not counted); view is its cell. */
        void onItemClickListener(int position, View view);
    }

    private final int spacing;
    private CustomGridViewAdapter adapter;
    private CustomGridViewItemClickListener itemClickListener;

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Sets the adapter and builds the cells. */
    public void setAdatper(CustomGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        View main = adapter.getMainView();
        if (main != null) {
            addView(main);
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            final View item = adapter.getItemView(i);
            if (item == null) {
                continue;
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(index, item);
                    }
                }
            });
            addView(item);
        }
    }

    public CustomGridViewAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(CustomGridViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private int cellWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = Math.max(0, cellWidth(width));
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % COLUMNS == COLUMNS - 1 || i == count - 1) {
                height += rowHeight + (i < count - 1 ? spacing : 0);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int column = i % COLUMNS;
            int left = getPaddingLeft() + column * (cellWidth + spacing);
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (column == COLUMNS - 1) {
                top += rowHeight + spacing;
                rowHeight = 0;
            }
        }
    }
}
