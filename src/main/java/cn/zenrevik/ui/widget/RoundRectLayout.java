package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A layout whose background and children are clipped to a rectangle whose four corners share one
 * radius (the ad cards' rounded frame).
 */
public class RoundRectLayout extends CircularGroup {

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The radius of every corner, in pixels. */
    public void setCornerRadius(int radius) {
        setCorners(radius, radius, radius, radius);
    }
}
