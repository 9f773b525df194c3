/*
 * Draws a pill-shaped download button that can animate its progress. In the normal state it fills
 * the whole pill with the background paint. In the downloading state it draws the pill as an
 * outline and fills it from the left up to the progress. Progress changes go through one
 * ValueAnimator, which is cancelled before each new target and when the view leaves its window, so
 * only one animation writes the progress at a time.
 */
package cn.zenrevik.mod.startheme.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download/apply button of the star theme page. In the normal state (0) it is a filled
 * button with a label; in the downloading state (1) it is an outline filled up to the progress
 * (0 to 100), with the percentage as label unless set without text.
 */
public class KwProgressButton extends View {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;

    /**
     * Its style is set again on every draw, so a style set through getBackgroundPaint does not
     * last.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left in the default fill style; it paints the filled part of the outline.
     */
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String currentText = "";
    private int state = STATE_NORMAL;
    /**
     * Percent from 0 to 100. It changes only through the animator, so reading it mid-animation
     * gives an in-between value.
     */
    private float progress;
    private boolean showProgressText = true;
    private ValueAnimator animator;

    public KwProgressButton(Context context) {
        this(context, null);
    }

    public KwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both paints start with the same color; setBackgroundColor changes only the outline and
        // normal fill, not the progress fill.
        backgroundPaint.setColor(0xFFFF5400);
        progressPaint.setColor(0xFFFF5400);
        textPaint.setColor(Color.WHITE);
        // The text size is 15 scaled pixels, so it follows the user's font scale; the minimum
        // height is 40 density pixels.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setMinimumHeight((int) (40 * density));
    }

    /** The paint of the button background, to re-color it (for example with a skin filter). */
    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setCurrentText(String text) {
        currentText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Any value other than STATE_DOWNLOADING is drawn as the normal state.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    /** Moves the progress (0 to 100) smoothly, with the percentage as label. */
    public void setProgress(float target) {
        showProgressText = true;
        animateTo(target);
    }

    /** Moves the progress (0 to 100) smoothly, keeping the label as set. */
    public void setProgressNoText(float target) {
        showProgressText = false;
        animateTo(target);
    }

    private void animateTo(float target) {
        // Clamps the target, so 130 becomes 100 and -5 becomes 0.
        target = Math.max(0f, Math.min(100f, target));
        removeAllAnim();
        // Starts from the current progress, so a cancelled animation continues from where it
        // stopped rather than jumping back.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Leaves progress where the animation stopped.
     */
    public void removeAllAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates from reaching a view that is no longer in a window.
        removeAllAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        String label = currentText;
        if (state == STATE_DOWNLOADING) {
            backgroundPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            canvas.save();
            // The fill is clipped to the progress share of the width: at width 200 and progress 40
            // the clip ends at 80 pixels, and the full rounded shape is drawn inside it.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
            canvas.restore();
            if (showProgressText) {
                // The cast truncates, so 42.7 shows as "42%".
                label = (int) progress + "%";
            }
        } else {
            backgroundPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        }
        // Disabled buttons draw their label at about 63 percent opacity.
        textPaint.setAlpha(isEnabled() ? 255 : 160);
        // Ascent is negative, so this moves the baseline down by half the text height and centers
        // the glyphs vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label, getWidth() / 2f, y, textPaint);
    }
}
