/*
 * Turns touch and scroll events into calls on one PullListener. A downward drag released while the
 * first row is showing asks for a refresh, and scrolling that comes to rest on the last row asks
 * for more. Each call happens only while its enable flag is set and a listener is attached.
 */
package cn.zenrevik.ui.quku;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that can be pulled down to refresh and loads more at its end, each when enabled. The
 * listener hears the pull and the end.
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {

    /** Told of a refresh pull and of reaching the end of the list. */
    public interface PullListener {
        void onRefresh();

        void onLoadMore();
    }

    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private PullListener pullListener;
    private float downY;

    public PullableListView(Context context) {
        this(context, null);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener, and that is how load-more is detected. A ListView
        // keeps a single scroll listener, so a later setOnScrollListener call would replace this
        // one.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullListener(PullListener listener) {
        pullListener = listener;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        switch (ev.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case android.view.MotionEvent.ACTION_UP:
                // A refresh needs the first row visible and a release more than a fifth of the
                // list's height below the press point. For a 1000 px list, a 201 px drag counts
                // and a 200 px drag does not.
                if (pullRefreshEnable && pullListener != null && getFirstVisiblePosition() == 0
                        && ev.getY() - downY > getHeight() / 5f) {
                    pullListener.onRefresh();
                }
                break;
            default:
                break;
        }
        // The event always reaches ListView as well, so the pull still scrolls the list normally.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The count check matters here. On an empty list the last visible position is -1, which
        // would equal getCount() - 1 and call onLoadMore.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && pullListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            pullListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
