/*
 * Shows a bitmap through an image matrix. fitToView scales the drawable to fit the view and
 * centres it, and the pinch, double-tap and drag gestures then post further scales and
 * translations onto that same matrix. The field scale holds the zoom relative to the fitted size.
 * Each change ends with fixTranslation and setImageMatrix, so the picture stays centred or keeps
 * covering the view. onTouchEvent feeds the scale detector first, and feeds the gesture detector
 * only while no pinch is in progress; setting a bitmap or resizing the view refits the picture and
 * resets the zoom to 1.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture viewer: the picture fits the view, pinching zooms (1x to 4x), dragging pans a zoomed
 * picture, a double tap toggles 2x zoom unless the listener consumes it, and a single tap goes to
 * the listener.
 */
public class ZoomImageView extends ImageView {

    /** Taps on the picture. */
    public interface OnDoubleClickListener {
        /** Returns true when the double tap was handled (no zoom then). */
        boolean OnDoubleClick(View view);

        void OnSingleClick(View view);
    }

    /**
     * Upper bound for scale, relative to the fitted size; zoomBy clamps every change into 1..4.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * The one matrix that holds fit, zoom and pan; changes are posted onto it, and only fitToView
     * resets it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private Bitmap original;
    /**
     * Fit factor computed by fitToView; scale multiplies on top of it.
     */
    private float baseScale = 1f;
    /**
     * Current zoom relative to the fitted picture, kept in [1, MAX_SCALE] by zoomBy.
     */
    private float scale = 1f;
    private OnDoubleClickListener doubleClickListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous onScale call, so successive
                // pinch steps multiply into scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.OnSingleClick(ZoomImageView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null && doubleClickListener.OnDoubleClick(ZoomImageView.this)) {
                    return true;
                }
                // A zoomed picture (over 1.01, which leaves room for float drift) gets factor
                // 1/scale and returns to the fit. Otherwise the factor is 2. For example, scale 3
                // gives 0.333 and lands on 1, while scale 1 gives 2 around the tapped point.
                zoomBy(scale > 1.01f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning happens only when zoomed; at scale 1 fixTranslation would centre the
                // picture again anyway.
                if (scale > 1.01f) {
                    // dx and dy are the old position minus the new one, so they are negated to
                    // move the picture with the finger.
                    matrix.postTranslate(-dx, -dy);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /** The bitmap given to setImageBitmap, unscaled. */
    public Bitmap getOriBitmap() {
        return original;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Kept so getOriBitmap returns exactly the bitmap that was set.
        original = bm;
        super.setImageBitmap(bm);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    private void fitToView() {
        // With no drawable or no size yet there is nothing to fit; onSizeChanged calls this again
        // once the view is laid out.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // The smaller ratio makes the whole picture fit. A 1000x500 picture in a 500x500 view
        // gives min(0.5, 1) = 0.5, so it is shown at 500x250 and the next line shifts it down by
        // 125 to centre it.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        scale = 1f;
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The target is clamped first and the factor recomputed from it, so the matrix gets only
        // the in-range part of the change. For example, scale 3 times 2 targets 4, so the factor
        // becomes 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        // Scaling around the focus keeps the point under the fingers or the tap in place.
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /** Keeps the picture covering the view, or centred where it is smaller. */
    private void fixTranslation() {
        if (getDrawable() == null) {
            return;
        }
        // Maps the drawable's bounds through the matrix to find where the picture is now drawn.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // A picture narrower than the view is centred. A wider one that leaves a gap has that edge
        // moved to the view's edge: in a 500px view, a rect from 20 to 820 gives dx = -20.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // Posted after the scale or pan, so it corrects their combined result.
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event so it can track a pinch starting and ending.
        // Skipping the gesture detector during a pinch keeps two-finger moves from also panning.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }
}
