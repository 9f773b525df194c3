package cn.zenrevik.ui.audioeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider whose value runs from {@code -MAX} to {@code MAX} around a middle zero (the
 * sound balance). The value is reported as a one-item array, on every move.
 */
public class VerticalSeekBar extends View {
    public static final int MAX = 100;

    /** Told when the user starts moving the slider, and of every new value. */
    public interface OnChangeListener {
        void onProgressBefore();

        void onProgressChanged(VerticalSeekBar seekBar, int[] newProgress, boolean isUser);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private OnChangeListener listener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        trackPaint.setStrokeWidth(4f);
        knobPaint.setColor(Color.WHITE);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the stored value without telling the listener. */
    public void setOriginalProcess(int value) {
        progress = clamp(value);
        invalidate();
    }

    /** Sets the value (first item) and tells the listener, as a change not made by the user. */
    public void setProgress(int[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        progress = clamp(values[0]);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, new int[]{progress}, false);
        }
    }

    public int getProgress() {
        return progress;
    }

    private static int clamp(int value) {
        return Math.max(-MAX, Math.min(MAX, value));
    }

    private float top() {
        return getPaddingTop() + 20f;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - 20f;
    }

    private float valueY(int value) {
        float ratio = (value + MAX) / (float) (2 * MAX);
        return bottom() - ratio * (bottom() - top());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        canvas.drawLine(x, top(), x, bottom(), trackPaint);
        canvas.drawCircle(x, valueY(progress), 14f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onProgressBefore();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float ratio = (bottom() - event.getY()) / Math.max(1f, bottom() - top());
            int value = clamp(Math.round(-MAX + ratio * 2 * MAX));
            if (value != progress) {
                progress = value;
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(this, new int[]{progress}, true);
                }
            }
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }
}
