package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A scroller that turns pages in a fixed time, for banners that change by themselves.
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 600;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /** Time a page turn takes, in milliseconds. */
    public void setmDuration(int duration) {
        mDuration = duration;
    }

    public int getmDuration() {
        return mDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
