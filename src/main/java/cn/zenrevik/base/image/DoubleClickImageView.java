/*
 * Shows an image through the Drawee view and routes its touches through a GestureDetector, which
 * turns them into either one single tap or one double tap on the listener. The listener may be
 * null or replaced at any time; each callback checks it when the tap is recognised.
 */
package cn.zenrevik.base.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * A picture that tells single taps from double taps (a double tap on a picture flow item likes
 * it).
 */
public class DoubleClickImageView extends SimpleDraweeView {

    /** Taps on the picture. */
    public interface DoubleClickListener {
        void OnSingleClick(View view);

        /** Returns whether the double tap was handled. */
        boolean OnDoubleClick(View view);
    }

    private final GestureDetector gestureDetector;
    private DoubleClickListener listener;

    public DoubleClickImageView(Context context) {
        this(context, null);
    }

    public DoubleClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view;
                // without it the detector would never see the taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.OnSingleClick(DoubleClickImageView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With no listener, or one that declines, this returns false and the touch falls
                // through to the default handling.
                return listener != null && listener.OnDoubleClick(DoubleClickImageView.this);
            }
        });
    }

    public void setDoubleClickListener(DoubleClickListener listener) {
        this.listener = listener;
    }

    /** Loads the picture at url. */
    public void setImageUri(String url) {
        ImageLoader.getInstance().display(this, url, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events the detector leaves unconsumed reach the view's own handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
