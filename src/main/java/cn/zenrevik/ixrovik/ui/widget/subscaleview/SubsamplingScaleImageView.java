/*
 * Shows one bitmap through the view's image matrix: fit scales it so its width matches the view's
 * and resets the zoom, and applyScale multiplies the matrix around a focus point while scale holds
 * the zoom relative to that fitted size. A pinch, when zoom is enabled, clamps the new zoom to
 * between 1 and MAX_SCALE. setScaleAndCenter called before the view is sized or has a picture is
 * stored and replayed from onSizeChanged, and every size change refits the picture.
 */
package cn.zenrevik.ixrovik.ui.widget.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for large pictures: a file is decoded down-sampled to the screen, the picture fills
 * the width, and with zoom enabled it can be pinched between its fitted size and 4 times that.
 */
public class SubsamplingScaleImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled = true;
    private float scale = 1f;
    private PointF pendingCenter;
    private float pendingScale;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped so a pinch never shrinks below the fitted width or zooms past 4 times
                // it.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                applyScale(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImage(ImageUtil source) {
        if (source == null) {
            setImageDrawable(null);
            return;
        }
        Bitmap bitmap = source.bitmap != null ? source.bitmap : decode(source.path);
        setImageBitmap(bitmap);
        // A new picture starts at the fitted size, whatever zoom the previous one had.
        scale = 1f;
        fit();
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /** Zooms to scale (times the fitted size) with the picture point center at the top left. */
    public void setScaleAndCenter(float scale, PointF center) {
        if (getWidth() == 0 || getDrawable() == null) {
            pendingScale = scale;
            pendingCenter = center;
            return;
        }
        // Starting from the fitted matrix makes the result independent of the current zoom.
        fit();
        float base = baseScale();
        // center is in picture pixels; times the fitted scale it becomes a view point. Example:
        // fitted scale 0.5 and center (200, 100) give (100, 50); scaling around it keeps it there,
        // and the translation then moves it to the top left.
        float px = center == null ? 0 : center.x * base;
        float py = center == null ? 0 : center.y * base;
        applyScale(Math.max(1f, Math.min(MAX_SCALE, scale)), px, py);
        matrix.postTranslate(-px, -py);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // Returning true while zoom is enabled keeps the later events of a pinch coming to this
        // view.
        return super.onTouchEvent(event) || zoomEnabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
        if (pendingCenter != null) {
            PointF center = pendingCenter;
            pendingCenter = null;
            setScaleAndCenter(pendingScale, center);
        }
    }

    private float baseScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return 1f;
        }
        return (float) getWidth() / drawable.getIntrinsicWidth();
    }

    private void fit() {
        float base = baseScale();
        matrix.reset();
        matrix.setScale(base, base);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void applyScale(float target, float focusX, float focusY) {
        // Dividing by the current zoom turns the absolute target into a step; going from 2 to 3
        // scales the matrix by 1.5.
        float factor = target / scale;
        matrix.postScale(factor, factor, focusX, focusY);
        scale = target;
        setImageMatrix(matrix);
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only reads the picture's size into options, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sample sizes double until both sides fit within twice the larger screen side: on a 1080
        // by 2340 screen the limit is 4680, and a 12000 by 8000 picture gets 4, decoding to 3000
        // by 2000.
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) * 2;
        int sample = 1;
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
