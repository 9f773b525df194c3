/*
 * Measures and places its children in rows, using the same wrapping rule in onMeasure and onLayout
 * so that the measured height matches what is drawn. A child moves to a new line only when the
 * current line already holds something and the child plus the horizontal spacing would overflow
 * the width inside the padding. Once maxLines lines are in use, measuring stops and layout gives
 * every later child an empty rectangle. Both setters call requestLayout so the next pass uses the
 * new values.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, for at
 * most the given number of lines (children past them are not shown).
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Integer.MAX_VALUE stands for no line limit.
     */
    private int maxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
        requestLayout();
    }

    /** Most lines shown. */
    public void setVerticalLine(int lines) {
        // Zero or a negative count removes the limit.
        this.maxLines = lines <= 0 ? Integer.MAX_VALUE : lines;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used as the width even when the spec is UNSPECIFIED.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int lines = 1;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // AT_MOST caps each child at the available width, so a single child can never be wider
            // than one line.
            measureChild(child, MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST), heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // Because of the lineWidth > 0 test, a child that is the first on its line is always
            // placed. For example, with a width of 100, spacing of 10 and three children of width
            // 40, the line sums are 40 and then 90, and the third child gives 140, which is more
            // than 100, so it wraps.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > available) {
                // Children after the last allowed line are not measured, so they add nothing to
                // the height.
                if (lines >= maxLines) {
                    break;
                }
                lines++;
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // This adds the last line, which the loop never closes. With no visible children the
        // height is only the padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 1;
        int lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // After each child, x holds the line width plus one trailing spacing, so this test is
            // the same as the one in onMeasure.
            if (!full && x > getPaddingLeft() && x - getPaddingLeft() + childWidth > available) {
                if (lines >= maxLines) {
                    full = true;
                } else {
                    lines++;
                    x = getPaddingLeft();
                    y += lineHeight + verticalSpacing;
                    lineHeight = 0;
                }
            }
            if (full) {
                // An empty rectangle keeps overflow children in the view tree without drawing
                // them.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
