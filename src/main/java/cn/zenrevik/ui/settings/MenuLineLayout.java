package cn.zenrevik.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out as a grid: colNum cells a row, every cell of the same height and of an
 * equal share of the width, rows one under the other.
 */
public class MenuLineLayout extends ViewGroup {
    private int colNum = 3;
    private int childHeight;

    public MenuLineLayout(Context context) {
        super(context);
    }

    public MenuLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColNum(int colNum) {
        this.colNum = Math.max(1, colNum);
        requestLayout();
    }

    /** The height of every cell in pixels; 0 lets each row take its tallest child's height. */
    public void setChildHeight(int childHeight) {
        this.childHeight = Math.max(0, childHeight);
        requestLayout();
    }

    private int rowCount() {
        return (getChildCount() + colNum - 1) / colNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / colNum;
        int cellHeight = childHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int hSpec = childHeight > 0 ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY), hSpec);
            if (childHeight <= 0) {
                cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
            }
        }
        int height = getPaddingTop() + getPaddingBottom() + rowCount() * cellHeight;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / colNum;
        int cellHeight = childHeight;
        if (cellHeight <= 0) {
            for (int i = 0; i < getChildCount(); i++) {
                cellHeight = Math.max(cellHeight, getChildAt(i).getMeasuredHeight());
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / colNum;
            int col = i % colNum;
            int left = getPaddingLeft() + col * cellWidth;
            int top = getPaddingTop() + row * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
