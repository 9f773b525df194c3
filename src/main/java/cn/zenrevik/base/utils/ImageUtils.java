package cn.zenrevik.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * Bitmap helpers of the picture pages: rounded copies, large-image checks, loading into image
 * views and Base64 for uploads.
 */
public final class ImageUtils {

    /** Above this side length an image is decoded in parts. */
    private static final int MAX_SIDE = 4096;
    /** Images longer than this ratio of their sides are decoded in parts. */
    private static final float MAX_RATIO = 3f;

    private ImageUtils() {
    }

    /** A copy of bitmap with corners of radius pixels; null for no bitmap. */
    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /** True for an image too big or too long to decode whole for a thumbnail. */
    public static boolean isLargeImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (width > MAX_SIDE || height > MAX_SIDE) {
            return true;
        }
        float ratio = Math.max(width, height) / (float) Math.min(width, height);
        return ratio > MAX_RATIO;
    }

    /** Loads url into view with corners of radiusDp. */
    public static void loadRoundedImage(String url, ImageView view, int radiusDp) {
        ImageLoader.load(url, view, radiusDp);
    }

    /** Loads url into view with corners of radiusDp. */
    public static void loadImage(String url, ImageView view, int radiusDp) {
        loadRoundedImage(url, view, radiusDp);
    }

    /** bitmap as a JPEG in Base64 (no line breaks); "" for no bitmap. */
    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
