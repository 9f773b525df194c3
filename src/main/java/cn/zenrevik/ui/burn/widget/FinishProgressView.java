/*
 * Draws a faint full circle and, over it, a white arc from the top, clockwise, covering progress
 * percent of the circle. start builds a ValueAnimator from 0 to the clamped target, running 20 ms
 * per percent and slowing toward the end. Each new integer value updates progress, redraws and
 * tells the listener, and a natural end fixes progress at the target and calls onComplete. release
 * cancels the running animator. The end listener's cancel flag keeps onComplete from firing,
 * because ValueAnimator still calls onAnimationEnd after onAnimationCancel. progress is shared by
 * the animator callbacks and onDraw.
 */
package cn.zenrevik.ui.burn.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring that fills up to a percentage: {@link #start(int)} runs the fill from 0, telling the
 * listener each percent reached and when it is done.
 */
public class FinishProgressView extends View {
    /**
     * A target of 75 runs for 75 x 20 = 1500 ms.
     */
    private static final long DURATION_PER_PERCENT = 20L;

    /** Told each percent reached and the end of the fill. */
    public interface OnProgressListener {
        void onProgress(int progress);

        void onComplete();
    }

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnProgressListener listener;
    private ValueAnimator animator;
    private int progress;

    public FinishProgressView(Context context) {
        this(context, null);
    }

    public FinishProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6 dp stroke in pixels: at density 3 it is 18 px.
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        // White at alpha 0x40 of 0xff, about a quarter opaque.
        backPaint.setColor(Color.argb(0x40, 0xff, 0xff, 0xff));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.WHITE);
    }

    public void setProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /** Fills the ring from 0 up to target percent (0 to 100). */
    public void start(int target) {
        // Cancels any earlier run first, so it can no longer write progress or call onComplete.
        release();
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
        final int end = Math.max(0, Math.min(100, target));
        animator = ValueAnimator.ofInt(0, end);
        // The Math.max keeps a target of 0 at 20 ms instead of a zero duration. progress is not
        // reset here, so the earlier value stays drawn until the first frame.
        animator.setDuration(Math.max(1, end) * DURATION_PER_PERCENT);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Only a changed value notifies, so each percent is reported at most once per run.
                // A frame that jumps several values skips the percents between.
                if (value != progress) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onProgress(value);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A new adapter is made for each start, so the flag belongs to that run's animator
            // alone.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // The last update frame may not have reached end, so progress is set to it
                    // exactly before completion.
                    progress = end;
                    invalidate();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            }
        });
        animator.start();
    }

    /** Stops a running fill; the listener hears nothing more. */
    public void release() {
        if (animator != null) {
            animator.cancel();
            // Cleared so a second release does nothing.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, and insetting by the full stroke width keeps
        // it inside the view.
        float inset = ringPaint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(rect, 0, 360, false, backPaint);
        // -90 degrees is 12 o'clock and a positive sweep runs clockwise. For example, progress 25
        // gives a 90-degree arc ending at 3 o'clock.
        canvas.drawArc(rect, -90, 360f * progress / 100f, false, ringPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detaching completes, so no animator callback reaches a detached view.
        release();
        super.onDetachedFromWindow();
    }
}
