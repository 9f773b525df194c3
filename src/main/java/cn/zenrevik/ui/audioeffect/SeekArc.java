/*
 * Draws a dial as two arcs on the same square: a faint 300-degree track and a bright arc whose
 * sweep is progress's share of MAX. A touch turns the finger's angle around the view centre into a
 * value. During a drag, each changed value goes to the listener between onStartTrackingTouch and
 * onStopTrackingTouch. Values set in code also reach the listener, flagged as not from the user.
 */
package cn.zenrevik.ui.audioeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial: the value ({@code 0} to {@link #MAX}) follows the angle of the finger around the
 * centre, over a 300-degree arc starting at the bottom left.
 */
public class SeekArc extends View {
    public static final int MAX = 1000;
    /**
     * Canvas angles run clockwise from three o'clock. So 120 starts the arc at the lower left, and
     * 120 + 300 = 420 ends it at 60, lower right. That leaves a 60-degree gap centred straight
     * down.
     */
    private static final float START_ANGLE = 120f;
    private static final float SWEEP = 300f;

    /** Told when a drag starts and ends, and of every new value. */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8f);
        arcPaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8f);
        progressPaint.setColor(Color.WHITE);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the value and tells the listener, as a change not made by the user. */
    public void setProgress(int value) {
        updateProgress(value, false);
    }

    public int getProgress() {
        return progress;
    }

    private void updateProgress(int value, boolean fromUser) {
        // The value is held between 0 and MAX: -5 becomes 0.
        int clamped = Math.max(0, Math.min(MAX, value));
        // Only drags skip an unchanged value; setProgress notifies even when the value is the
        // same.
        if (clamped == progress && fromUser) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keeps 8 pixels on each side, so the 8-pixel stroke, half of which lies outside the rect,
        // stays inside the view.
        float size = Math.min(getWidth(), getHeight()) - 16f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcRect.set(left, top, left + size, top + size);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP, false, arcPaint);
        // Progress 500 sweeps 300 × 500 / 1000 = 150 degrees.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP * progress / MAX, false, progressPaint);
    }

    private int angleToProgress(float x, float y) {
        // With screen y pointing down, atan2 gives the angle clockwise from three o'clock, as
        // drawArc measures it. A touch straight left of the centre gives 180, so fromStart is 60
        // and the value is 200.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = angle - START_ANGLE;
        while (fromStart < 0) {
            fromStart += 360;
        }
        if (fromStart > SWEEP) {
            // A touch in the bottom gap snaps to the nearer end of the arc. Angle 80 gives
            // fromStart 320, which is 20 past the end and under half the 60-degree gap, so MAX.
            // Angle 90 or 100 gives 0.
            return fromStart - SWEEP < (360 - SWEEP) / 2 ? MAX : 0;
        }
        return (int) Math.round(fromStart / SWEEP * MAX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // The start is reported before the first value of the drag.
                    listener.onStartTrackingTouch(this);
                }
                updateProgress(angleToProgress(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(angleToProgress(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
