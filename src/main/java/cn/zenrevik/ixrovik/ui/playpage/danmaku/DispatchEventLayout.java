/*
 * A ConstraintLayout whose touch dispatch can be intercepted by one optional delegate: each event
 * goes to the delegate first, and the normal ViewGroup dispatch runs only if the delegate
 * declines.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class DispatchEventLayout extends ConstraintLayout {

    private TouchDispatchDelegate delegate;

    public DispatchEventLayout(Context context) {
        super(context);
    }

    public DispatchEventLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchEventLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reads the field once so the null check and the call use the same delegate.
        TouchDispatchDelegate delegate = this.delegate;
        // A true result ends dispatch here, so children never receive the event; false, or no
        // delegate at all, falls through.
        if (delegate != null && delegate.dispatchTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Replaces any previous delegate; passing null restores plain dispatch.
     */
    public void setDispatchDelegate(TouchDispatchDelegate delegate) {
        this.delegate = delegate;
    }

    public interface TouchDispatchDelegate {
        boolean dispatchTouchEvent(MotionEvent event);
    }

    /** Touch delegate of the danmaku page. */
    public interface DispatchDelegate extends TouchDispatchDelegate {
    }
}
