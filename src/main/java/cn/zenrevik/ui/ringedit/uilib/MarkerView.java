/*
 * Turns touch, focus, key-up and draw events on a focusable image into MarkerListener calls, and
 * the listener then moves the marker and the selection. Without a listener the view behaves as a
 * plain ImageView.
 */
package cn.zenrevik.ui.ringedit.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A draggable handle marking the start or end of the ring selection. Touches, focus and key
 * releases go to the MarkerListener.
 */
public class MarkerView extends ImageView {

    /** Drags, focus and keys on a marker. */
    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float x);

        void markerTouchMove(MarkerView marker, float x);

        void markerTouchEnd(MarkerView marker);

        void markerFocus(MarkerView marker);

        void markerKeyUp();

        void markerDraw();
    }

    private MarkerListener listener;

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is focusable so that requestFocus on touch succeeds and the marker can receive
        // key events.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Because focus is taken first, markerFocus (sent from onFocusChanged) arrives
                // before markerTouchStart when the marker did not already have focus.
                requestFocus();
                // getRawX gives the screen position, which stays steady while the marker itself is
                // moved under the finger.
                listener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the drag just as a lift does, so the listener gets an end
            // for it too.
            case MotionEvent.ACTION_CANCEL:
                listener.markerTouchEnd(this);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture, its MOVE and UP events, coming to
        // this view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && listener != null) {
            listener.markerFocus(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener != null) {
            // The release of any key is reported, without the key code, and the event is still
            // passed on to ImageView.
            listener.markerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            // The listener is told after each redraw of the marker.
            listener.markerDraw();
        }
    }
}
