/*
 * Draws a cover image clipped to a circle inside a thin progress ring, and can spin it slowly. The
 * setters store clamped angles and invalidate. onDraw clips and draws the image, then
 * counter-rotates the canvas by the view's rotation, so the ring stays put while the animator from
 * startRotate turns the view. The animator is built on the first start, later paused and resumed,
 * and dropped on detach.
 */
package cn.zenrevik.ui.widget.bottomTabLayout;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The round cover in the middle of the bottom bar. The cover is clipped to a circle and turns
 * while playing; a ring around it shows the buffered and the played part, both in degrees
 * (0 to 360).
 */
public class CircleMusicView extends ImageView {

    private static final int RING_BACKGROUND = 0x33000000;
    private static final int RING_BUFFER = 0x66FF5400;
    private static final int RING_PROGRESS = 0xFFFF5400;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF ringRect = new RectF();
    private final float ringWidth;
    private float progress;
    private float bufferProgress;
    private ObjectAnimator rotateAnimator;

    public CircleMusicView(Context context) {
        this(context, null);
    }

    public CircleMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 2dp: at density 2 the ring is 4px thick, and onDraw also uses it to inset the
        // ring.
        ringWidth = 2 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Played part, in degrees. */
    public void setProgress(float degrees) {
        progress = clamp(degrees);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Buffered part, in degrees. */
    public void setBufferProgress(float degrees) {
        bufferProgress = clamp(degrees);
        invalidate();
    }

    public float getBufferProgress() {
        return bufferProgress;
    }

    private static float clamp(float degrees) {
        // 400 becomes 360 and -5 becomes 0, so an arc never sweeps past one full turn.
        return Math.max(0f, Math.min(360f, degrees));
    }

    /** Starts or stops turning the cover; a stopped cover keeps its angle. */
    public void startRotate(boolean start) {
        if (start) {
            if (rotateAnimator == null) {
                // Animating the View rotation turns the ring too, hence the counter-rotation in
                // onDraw. A new animator begins at 0 degrees, so after a detach the cover starts
                // again upright.
                rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
                rotateAnimator.setDuration(20000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.start();
            } else if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            } else if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
        } else if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.pause();
        }
    }

    public boolean isRotating() {
        return rotateAnimator != null && rotateAnimator.isRunning() && !rotateAnimator.isPaused();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            // Nulled so the next startRotate builds a fresh animator.
            rotateAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on radius: a 100px view at density 2 gives radius 46 and a ring
        // spanning 44 to 48px.
        float radius = size / 2f - ringWidth;
        clipPath.reset();
        // Clipping at the ring's inner edge (44px in that example) keeps the image from showing
        // under the ring. Math.max stops a tiny view from getting a negative radius.
        clipPath.addCircle(cx, cy, Math.max(0f, radius - ringWidth / 2f), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // The ring stays still while the cover turns.
        canvas.save();
        canvas.rotate(-getRotation(), cx, cy);
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setColor(RING_BACKGROUND);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(RING_BUFFER);
        // Arcs start at the top (-90) and sweep clockwise. Progress is drawn after the buffer so
        // that it covers it.
        canvas.drawArc(ringRect, -90, bufferProgress, false, ringPaint);
        ringPaint.setColor(RING_PROGRESS);
        canvas.drawArc(ringRect, -90, progress, false, ringPaint);
        canvas.restore();
    }
}
