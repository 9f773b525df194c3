/*
 * Captures the host activity's whole decor view into a full-size bitmap while this view is hidden,
 * blurs it with DensityUtils.blurBitmap and stretches the result over this view when drawing. The
 * blurred bitmap is the only state; updateBlur writes it, onDraw reads it and detaching drops it.
 * updateBlur does nothing when the context chain holds no activity or the window is not laid out
 * yet, so the previous blur stays on screen.
 */
package cn.zenrevik.ui.blurview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.base.uilib.DensityUtils;

/**
 * Shows a blurred snapshot of the screen behind it (a dialog's backdrop). {@link #updateBlur()}
 * takes the snapshot again.
 */
public class SnapShotBlurView extends View {
    /**
     * The radius and scale are passed to blurBitmap as they stand; only the shown size check tells
     * that the result may be smaller than the snapshot.
     */
    private static final int RADIUS = 12;
    private static final float SCALE = 0.25f;

    private Bitmap blurred;

    public SnapShotBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unwraps ContextWrapper layers until one is an Activity. It returns null when the chain ends
     * at a context that is not a wrapper.
     */
    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Snapshots the activity's window (without this view) and blurs it. */
    public void updateBlur() {
        Activity activity = activity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been laid out reports zero size, and Bitmap.createBitmap
        // throws IllegalArgumentException for a zero width or height.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        int oldVisibility = getVisibility();
        // The view is hidden so the snapshot shows what lies behind it rather than its own earlier
        // blur. The old visibility is put back right after drawing.
        setVisibility(INVISIBLE);
        Bitmap snapshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(snapshot));
        setVisibility(oldVisibility);
        Bitmap result = DensityUtils.blurBitmap(snapshot, RADIUS, SCALE, 1f);
        // blurBitmap may return its input. Recycling that bitmap would leave nothing to draw, so
        // the snapshot is recycled only when a new bitmap came back.
        if (result != snapshot) {
            snapshot.recycle();
        }
        blurred = result;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null && !blurred.isRecycled()) {
            canvas.save();
            // Maps the whole bitmap onto the view's bounds. For example, a 270x480 bitmap in a
            // 1080x1920 view is scaled by 4 on both axes.
            canvas.scale(getWidth() / (float) blurred.getWidth(), getHeight() / (float) blurred.getHeight());
            canvas.drawBitmap(blurred, 0, 0, null);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, onDraw draws nothing until updateBlur runs again.
        blurred = null;
    }
}
