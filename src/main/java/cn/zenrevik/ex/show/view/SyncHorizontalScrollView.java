/*
 * Mirrors its scroll position onto one linked view, so that view moves in step while this view is
 * scrolled.
 */
package cn.zenrevik.ex.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View mScrollView;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Both x and y offsets are copied. When no view is linked, nothing is mirrored.
        if (mScrollView != null) {
            mScrollView.scrollTo(l, t);
        }
    }

    /**
     * Passing null stops the mirroring.
     */
    public void setScrollView(View scrollView) {
        this.mScrollView = scrollView;
    }
}
