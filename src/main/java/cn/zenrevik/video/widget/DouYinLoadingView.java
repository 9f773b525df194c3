/*
 * Draws a loading bar that grows from the centre and fades. startLoading runs an endless 600 ms
 * decelerating animator whose value drives both the bar's width and its opacity. stopLoading
 * cancels and clears the animator, and onDraw draws nothing while no animator runs.
 */
package cn.zenrevik.video.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The thin loading line of the video feed: a line that grows from the middle to both sides and
 * fades out, again and again while loading.
 */
public class DouYinLoadingView extends View {
    private static final long DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public DouYinLoadingView(Context context) {
        this(context, null);
    }

    public DouYinLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DouYinLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public boolean isLoading() {
        // A running animator is the only sign of loading, and onDraw relies on it.
        return animator != null && animator.isRunning();
    }

    public void startLoading() {
        // Prevents a second animator from running alongside the first.
        if (isLoading()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Reset so the next start begins from an empty bar.
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator when the view leaves the window.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isLoading()) {
            return;
        }
        // Example: width 1080 at fraction 0.5 gives half = 270, a bar from 270 to 810, and alpha
        // 127.
        float half = getWidth() * fraction / 2f;
        float center = getWidth() / 2f;
        paint.setAlpha((int) (255 * (1f - fraction)));
        canvas.drawRect(center - half, 0, center + half, getHeight(), paint);
    }
}
