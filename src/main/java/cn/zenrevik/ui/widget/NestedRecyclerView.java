/*
 * A RecyclerView that records where a touch starts. Once a move is mostly horizontal and longer
 * than the touch slop, it asks its parent not to intercept, so horizontal swipes stay in this list
 * inside a vertically scrolling parent. Every event is still passed on to RecyclerView's own
 * dispatch.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestedRecyclerView extends RecyclerView {
    private float startX;
    private float startY;
    private int touchSlop;

    public NestedRecyclerView(@NonNull Context context) {
        super(context);
        // The static getTouchSlop ignores screen density, unlike the per-context
        // getScaledTouchSlop.
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - startX;
                float deltaY = event.getY() - startY;

                // Example: a move of 40 px right and 10 px down, with a slop below 40, keeps the
                // gesture in this list.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
    public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.getTouchSlop();
    }
}
