/*
 * Watches horizontal drags without stealing other gestures. onInterceptTouchEvent records the down
 * point and takes over the gesture once a move is horizontal enough. startScroll then blocks the
 * parent's interception and notifies the listener. onTouchEvent reports each distance from the
 * down point, and on up or cancel it releases the parent and reports the end.
 */
package cn.zenrevik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout that reports horizontal drags across it (used to seek a feed video): the start, the
 * distance dragged so far, and the end. Vertical drags are left to the views around it.
 */
public class HoriScrollListenLayout extends FrameLayout {

    /** Hears a horizontal drag. */
    public interface ScrollListener {
        void onScrollStart();

        /** dx is the distance (px) from where the drag began; positive to the right. */
        void onScrolling(float dx);

        void onScrollEnd();
    }

    /**
     * Distance in px a finger must move before the move counts as a drag.
     */
    private final int touchSlop;
    private ScrollListener listener;
    private float downX;
    private float downY;
    /**
     * Set by startScroll and cleared on up or cancel. While true, onInterceptTouchEvent returns
     * true, so the rest of the gesture reaches onTouchEvent.
     */
    private boolean scrolling;

    public HoriScrollListenLayout(Context context) {
        this(context, null);
    }

    public HoriScrollListenLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoriScrollListenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && isHorizontalDrag(ev)) {
                    startScroll();
                    return true;
                }
                break;
            default:
                break;
        }
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Returning true claims the gesture, so its later moves come to this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && isHorizontalDrag(ev)) {
                    startScroll();
                }
                if (scrolling && listener != null) {
                    // Measured from the down point, so the slop is included: down at x=100 and a
                    // move to x=160 reports 60.
                    listener.onScrolling(ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    // Lets the parent intercept later gestures again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (listener != null) {
                        listener.onScrollEnd();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // The horizontal move must exceed both the slop and the vertical move. With slop 16, dx 20
        // and dy 15 pass, while dx 20 and dy 25 do not.
        return dx > touchSlop && dx > dy;
    }

    private void startScroll() {
        scrolling = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            listener.onScrollStart();
        }
    }
}
