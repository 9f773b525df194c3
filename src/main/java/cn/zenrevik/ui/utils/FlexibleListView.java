/*
 * Caps the list's vertical over-scroll at a fixed distance in density-independent pixels,
 * replacing whatever limit the list itself asks for.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that can be pulled a little past its ends and springs back.
 */
public class FlexibleListView extends ListView {

    private static final int MAX_OVERSCROLL_DP = 60;

    private int maxOverScroll;

    public FlexibleListView(Context context) {
        super(context);
        init(context);
    }

    public FlexibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Converts dp to pixels, truncated; at density 3 the cap is 180 px.
        maxOverScroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        // Over-scroll is allowed even when the items do not fill the list.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is swapped; the horizontal one passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScroll, isTouchEvent);
    }
}
