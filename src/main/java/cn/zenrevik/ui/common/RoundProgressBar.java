/*
 * Draws a faint full ring with a white arc over it. setMax and setProgress store clamped values
 * under the object lock and request a redraw through postInvalidate, which may be called from any
 * thread. onDraw copies both values under the same lock before drawing, so a max and a progress
 * from different moments are never mixed within one frame.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class RoundProgressBar extends View {

    private static final int RING_COLOR = 0x33FFFFFF;
    private static final int PROGRESS_COLOR = Color.WHITE;
    private static final int RING_WIDTH_DP = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(RING_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public synchronized void setMax(int max) {
        // A max of at least 1 keeps the division in onDraw from dividing by zero; progress is
        // pulled down if it now exceeds the new max.
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    /** Sets the progress, kept within 0..max; callable from any thread. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke width so the stroke is not clipped at the edges;
        // for a 100x60 view with a 3px stroke, size is 60 and the oval runs from (21.5, 1.5) to
        // (78.5, 58.5).
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        paint.setColor(RING_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(PROGRESS_COLOR);
        int p;
        int m;
        synchronized (this) {
            p = progress;
            m = max;
        }
        // -90 degrees starts the arc at the top; with a progress of 25 and a max of 100, the sweep
        // is 360f * 25 / 100 = 90, a quarter ring.
        canvas.drawArc(oval, -90, 360f * p / m, false, paint);
    }
}
