/*
 * Flows its visible children into rows from the top left, wrapping when the next child would pass
 * the inner width, with a 4dp gap between children and between rows. onMeasure and onLayout repeat
 * the same wrapping test, so the measured height matches where the children are placed. GONE
 * children take no space.
 */
package cn.zenrevik.show.ui.audiolive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when one is full (the head
 * pictures of the users on the microphone).
 */
public class AutoArrangeLayout extends ViewGroup {

    private final int spacing;

    public AutoArrangeLayout(Context context) {
        this(context, null);
    }

    public AutoArrangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, truncated toward zero; at a density of 2.0 this is 8px.
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit no row ever breaks, and the layout's width becomes the widest row
        // plus padding.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x already includes the gap after the previous child, so that gap counts toward the
            // fit. With maxWidth 100, gap 4 and children 30 wide, x runs 34, 68, 102: the third
            // child fits (68+30=98) and the fourth starts a new row. A child that is first in its
            // row is never moved down, even if it is wider than the row.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        int width = unbounded ? widest : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width + (unbounded ? getPaddingLeft() + getPaddingRight() : 0), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same test as in onMeasure, shifted by the left padding, so children land in the rows
            // that were measured.
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
