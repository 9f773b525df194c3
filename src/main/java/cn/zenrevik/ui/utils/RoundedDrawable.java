/*
 * Paints a bitmap through a shader so that it fills a rounded rectangle. The constructor ties a
 * clamped BitmapShader to an anti-aliased paint. onBoundsChange recomputes the shader matrix for a
 * centre crop whenever the bounds change, and draw only fills mDrawableRect with that paint, so
 * the bitmap shows correctly only after bounds are set.
 */
package cn.zenrevik.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn with rounded corners, scaled to fill the bounds (centre crop).
 * {@link #mDrawableRect} is the area drawn, for subclasses.
 */
public class RoundedDrawable extends Drawable {

    protected final RectF mDrawableRect = new RectF();

    private final Bitmap mBitmap;
    private final Paint mBitmapPaint;
    private final BitmapShader mBitmapShader;
    private final Matrix mShaderMatrix = new Matrix();
    private final int mBitmapWidth;
    private final int mBitmapHeight;
    private float mCornerRadius;

    /**
     * bitmap must not be null, because its size is read at once; fromBitmap is the route that
     * accepts null.
     */
    public RoundedDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setShader(mBitmapShader);
    }

    /** A RoundedDrawable of bitmap, or null for no bitmap. */
    public static Drawable fromBitmap(Bitmap bitmap) {
        return bitmap != null ? new RoundedDrawable(bitmap) : null;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    /**
     * The default radius of 0 draws square corners.
     */
    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mDrawableRect.set(bounds);
        // Taking the larger ratio makes the bitmap cover both sides. For a 200 by 100 bitmap in
        // 100 by 100 bounds, scale is max(0.5, 1) = 1, dx = -50 and dy = 0, so the middle 100
        // pixels of its width show.
        float scale = Math.max(mDrawableRect.width() / mBitmapWidth, mDrawableRect.height() / mBitmapHeight);
        float dx = (mDrawableRect.width() - mBitmapWidth * scale) / 2f;
        float dy = (mDrawableRect.height() - mBitmapHeight * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        // Shader coordinates are canvas coordinates, so the bounds' offset is added after scaling.
        mShaderMatrix.postTranslate(mDrawableRect.left + dx, mDrawableRect.top + dy);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mDrawableRect, mCornerRadius, mCornerRadius, mBitmapPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mBitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The result is translucent because the cut corners stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
