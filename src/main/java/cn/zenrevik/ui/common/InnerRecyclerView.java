/*
 * A horizontal list inside a vertical scroller. On down it asks the parent not to intercept.
 * During a move it hands the touch back once the vertical travel passes the touch slop and exceeds
 * the sideways travel. Up and cancel release the request.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal RecyclerView placed inside a vertically scrolling list: once a drag is mostly
 * sideways it keeps the touch from the parent; a mostly vertical drag is left to the parent.
 */
public class InnerRecyclerView extends RecyclerView {

    /**
     * Pixels the finger must move vertically before the drag can go to the parent.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public InnerRecyclerView(Context context) {
        this(context, null);
    }

    public InnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Example with a slop of 8: dx 20, dy 10 keeps the touch here, while dx 5, dy 12
                // hands it to the parent. Only DOWN asks again, so once the touch is handed back,
                // later moves in the same gesture cannot reclaim it.
                if (dy > touchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the request so it does not outlast the gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
