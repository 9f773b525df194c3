/*
 * A NestedScrollView that always consumes the touches it handles. While scrolled to the very top,
 * it declines to intercept downward drags so a child view can take them; otherwise it intercepts
 * as NestedScrollView normally does.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class PlayNowScrollView extends NestedScrollView {
    public PlayNowScrollView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("touchevent","scroll diapatch");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // Returning true regardless of the superclass result keeps the rest of the gesture coming
        // to this view.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("touchevent","scroll intercept");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the measured distance correct even while the view
                // itself scrolls.
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 已在顶部且向下拖动时不拦截，交给子View处理
                if (getScrollY() == 0) {
                    // A positive distance means the finger has moved down since ACTION_DOWN; for
                    // example, 30 px down at scrollY 0 returns false.
                    float distanceY = ev.getRawY() - downY;
                    if (distanceY > 0) {
                        return false;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private float downY = 0;
    private float touchDownY = 0;
    private float dispatchDownY = 0;

    public PlayNowScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayNowScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
