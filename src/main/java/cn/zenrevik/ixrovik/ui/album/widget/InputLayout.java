package cn.zenrevik.ixrovik.ui.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of a page with a comment input: touches go first to the delegate, which may consume them
 * (for example to close the emoji panel on a tap outside the input).
 */
public class InputLayout extends FrameLayout {

    /** Sees each touch first; returns true to consume it. */
    public interface DispatchDelegate {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    private DispatchDelegate delegate;

    public InputLayout(Context context) {
        super(context);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDispatchDelegate(DispatchDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DispatchDelegate current = delegate;
        if (current != null && current.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
