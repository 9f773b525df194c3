package cn.zenrevik.show.base.uilib.pulltorefresh.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The header (or footer) of a pull-to-refresh view. The view tells it how the pull goes: a pull
 * starts, moves (onPull), passes the release point, refreshes, and is reset.
 */
public abstract class AbstractLoadingLayout extends FrameLayout {

    public AbstractLoadingLayout(Context context) {
        super(context);
    }

    public abstract void setTextColor(int color);

    public abstract void setTextVisibility(int visibility);

    /** The pull has not reached the release point. */
    public abstract void pullToRefresh();

    /** Letting go now refreshes. */
    public abstract void releaseToRefresh();

    /** The refresh is running. */
    public abstract void refreshing();

    /** Back to the resting state. */
    public abstract void reset();

    public abstract void setRefreshingLabel(String refreshingLabel);

    public abstract void setPullLabel(String pullLabel);

    public abstract void setReleaseLabel(String releaseLabel);

    /** A pull begins. */
    public abstract void startPull();

    /**
     * The pull moved: scale is the distance pulled in pixels (negative downwards), show whether
     * the header is being shown rather than pulled. True when the layout handled it.
     */
    public abstract boolean onPull(float scale, boolean show);
}
