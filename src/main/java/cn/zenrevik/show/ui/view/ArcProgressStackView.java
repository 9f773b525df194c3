/*
 * Draws concentric progress rings and animates them filling. setModels replaces the ring list and
 * calls fill. fill runs a 0-to-1 animator, and its value, stored in fraction, scales every ring's
 * sweep in onDraw. The outside animator listener is kept in a field so it can be attached again to
 * each new animator. Each ring is inset from the previous one by stroke width plus spacing, and
 * drawing stops once a ring would have no size.
 */
package cn.zenrevik.show.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings of progress, one inside the other, each filling clockwise from the top. When new rings
 * are set they fill from empty to their progress; the animator listener hears that fill.
 */
public class ArcProgressStackView extends View {

    /** Time the rings take to fill. */
    private static final long FILL_MS = 350L;

    /** One ring: its progress out of 100, the colour of its track (0 for none) and its colour. */
    public static class Model {
        private final String title;
        private final float progress;
        private final int bgColor;
        private final int color;

        public Model(String title, float progress, int bgColor, int color) {
            this.title = title;
            // Progress is clamped to 0..100, so 130 draws a full ring and -5 draws none.
            this.progress = Math.max(0f, Math.min(100f, progress));
            this.bgColor = bgColor;
            this.color = color;
        }

        public String getTitle() {
            return title;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float strokeWidth;
    private final float spacing;
    private final List<Model> models = new ArrayList<>();
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator animator;
    /**
     * Starts at 1 so rings drawn before any fill show their full progress; fill resets it to 0.
     */
    private float fraction = 1f;

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // On a density of 2 the stroke is 6 pixels and the gap between rings is 4 pixels.
        strokeWidth = 3 * density;
        spacing = 2 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    /** Sets the rings, outermost first, and fills them. */
    public void setModels(List<Model> list) {
        models.clear();
        if (list != null) {
            models.addAll(list);
        }
        fill();
    }

    /** The listener told when the rings start and finish filling. */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        // The old listener is removed from the current animator before the new one is added, so
        // after a swap only the new listener hears the animator.
        if (animator != null && animatorListener != null) {
            animator.removeListener(animatorListener);
        }
        animatorListener = listener;
        if (animator != null && listener != null) {
            animator.addListener(listener);
        }
    }

    private void fill() {
        // Cancelling the previous fill stops its updates to fraction. The listener is also told
        // that fill was cancelled and ended.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FILL_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        fraction = 0f;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        // Reset to 1 so rings drawn after the view returns show full progress without a new fill.
        fraction = 1f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // Centres a square of side size in the padded area and moves it in by half the stroke,
        // because the stroke is drawn centred on the arc's edge.
        float left = getPaddingLeft() + (width - size) / 2f + strokeWidth / 2f;
        float top = getPaddingTop() + (height - size) / 2f + strokeWidth / 2f;
        for (int i = 0; i < models.size(); i++) {
            float inset = i * (strokeWidth + spacing);
            // Example: with size 100, stroke 6 and spacing 4, ring 0 has side 94, ring 1 (inset
            // 10) has side 74, and ring 2 (inset 20) has side 54.
            float side = size - strokeWidth - 2 * inset;
            if (side <= 0) {
                break;
            }
            bounds.set(left + inset, top + inset, left + inset + side, top + inset + side);
            Model model = models.get(i);
            if (model.bgColor != 0) {
                paint.setColor(model.bgColor);
                canvas.drawArc(bounds, 0f, 360f, false, paint);
            }
            // Example: progress 40 at fraction 0.5 sweeps 72 degrees. A start angle of -90 puts
            // the start at the top.
            float sweep = 360f * model.progress / 100f * fraction;
            if (sweep > 0f) {
                paint.setColor(model.color);
                canvas.drawArc(bounds, -90f, sweep, false, paint);
            }
        }
    }
}
