/*
 * Draws the drawable as a centre-cropped circle by painting a circle with a BitmapShader. onDraw
 * gets a bitmap from toBitmap and rebuilds the shader only when that bitmap changes. It then sets
 * a new scale-and-translate matrix on every draw. Drawables that are not BitmapDrawable are drawn
 * once into a cached bitmap, which is reused while the same drawable instance stays set.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture as a circle, filling the circle the way centre-crop
 * does.
 */
public class CircleImgView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Drawable drawnSource;
    private Bitmap drawnBitmap;
    /**
     * The bitmap the current shader was built from. It is compared by identity to tell when the
     * shader must be rebuilt.
     */
    private Bitmap bitmap;

    public CircleImgView(Context context) {
        super(context);
    }

    public CircleImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap source = toBitmap(getDrawable(), width, height);
        // The base image drawing is never called, so nothing is drawn when there is no picture or
        // no space inside the padding.
        if (source == null || width <= 0 || height <= 0) {
            return;
        }
        if (source != bitmap) {
            bitmap = source;
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // The larger ratio makes the picture cover the whole area. Example: for a 100x100 area and
        // a 200x100 picture, scale is max(0.5, 1) = 1, and the translation shifts x by -50 to
        // centre it.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (width - source.getWidth() * scale) / 2f,
                getPaddingTop() + (height - source.getHeight() * scale) / 2f);
        paint.getShader().setLocalMatrix(matrix);
        // The radius follows the shorter side, so a non-square area shows a circle centred in it.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }

    /** The picture of the drawable; drawables that are not bitmaps are drawn once at view size. */
    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cache is used only for the same drawable instance; any other drawable is drawn
        // again.
        if (drawable == drawnSource && drawnBitmap != null) {
            return drawnBitmap;
        }
        // A drawable with no intrinsic size, such as a plain colour, is drawn at the padded view
        // size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawnSource = drawable;
        drawnBitmap = drawn;
        return drawn;
    }
}
