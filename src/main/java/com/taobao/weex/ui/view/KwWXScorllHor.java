/*
 * Horizontal scroll view that, when needLoop is set, steers touch interception by its parent: it
 * claims the gesture on down, keeps it while a drag is more horizontal than vertical, and releases
 * it otherwise or on up and cancel. The superclass's result is returned unchanged.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KwWXScorllHor extends WXHorizontalScrollView {
    private float mDownX;
    private float mDownY;
    public boolean needLoop;

    public KwWXScorllHor(Context context) {
        super(context);
    }

    public KwWXScorllHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            // Action 0 is ACTION_DOWN; the down point is stored even when needLoop is off.
            case 0:
                this.mDownX = ev.getX();
                this.mDownY = ev.getY();
                if (this.needLoop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                break;
            // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL.
            case 1:
            case 3:
                if (this.needLoop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                break;
            // Action 2 is ACTION_MOVE; e.g. 30 px sideways and 10 px down blocks the parent, while
            // equal distances let it intercept.
            case 2:
                float x = ev.getX();
                float y = ev.getY();
                if (this.needLoop) {
                    // keep mostly horizontal drags from being intercepted by the parent
                    if (Math.abs(x - this.mDownX) <= Math.abs(y - this.mDownY)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                }
                break;
        }
        return handled;
    }
}
