package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells a listener about every touch before and after its children get
 * it, so a page can hide its soft keyboard or controls on a touch anywhere.
 */
public class KwRelativeLayout extends RelativeLayout {

    /** Hears the touches passing through the layout. */
    public interface ControlsHider {
        void OnBeforeDispatchTouchEvent(MotionEvent event);

        void OnAfterDispatchTouchEvent(MotionEvent event);
    }

    private ControlsHider listener;

    public KwRelativeLayout(Context context) {
        super(context);
    }

    public KwRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDispatchTouchEventListener(ControlsHider listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ControlsHider l = listener;
        if (l != null) {
            l.OnBeforeDispatchTouchEvent(ev);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (l != null) {
            l.OnAfterDispatchTouchEvent(ev);
        }
        return handled;
    }
}
