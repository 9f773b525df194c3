/*
 * Static bitmap helpers for the CD pages: scaling by a factor or to a target width, drawing a
 * cover-scaled copy clipped to an oval, decoding image files whole or subsampled, and reducing a
 * bitmap to its average color as a hex string. getBitmap chains getScale into scaleBitmap; the
 * other methods stand alone. Null input or non-positive sizes short-circuit: the input comes back
 * unchanged, or the result is null, a factor of 1, or black.
 */
package cn.zenrevik.ui.cdmusic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap helpers: scaling, round crops, decoding files at a size, and the average color.
 */
public final class BitmapUtils {
    /**
     * Only static helpers; no instances.
     */
    private BitmapUtils() {
    }

    /** src scaled to cover width x height and cropped to the inscribed circle (or oval). */
    public static Bitmap toRoundBitmap(Bitmap src, int width, int height) {
        // Invalid sizes give back src itself, not a round copy, so callers may receive the
        // original (or null).
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // CLAMP repeats edge pixels wherever the shader would fall outside src.
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Cover scale: the larger ratio makes the shorter side fill. A 200x100 src into 100x100
        // gives ratios 0.5 and 1.0, so scale 1.0 and a 200x100 image.
        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image; in the example x shifts by (100 - 200) / 2 = -50, cropping 50
        // px from each side.
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The oval is inscribed in width x height, a circle when they are equal; the corners stay
        // transparent because the ARGB_8888 bitmap starts blank.
        canvas.drawOval(0, 0, width, height, paint);
        return out;
    }

    /** The factor that scales src to width pixels wide. */
    public static float getScale(Bitmap src, int width) {
        // A zero width would divide by zero; 1 means no scaling.
        if (src == null || src.getWidth() == 0) {
            return 1f;
        }
        return width / (float) src.getWidth();
    }

    public static Bitmap scaleBitmap(Bitmap src, float scale) {
        if (src == null || scale <= 0) {
            return src;
        }
        // Rounds each side and keeps at least 1 px, e.g. 3x3 at 0.1 gives round(0.3) = 0, raised
        // to 1x1; filtering is on for smoother results.
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /** src scaled to width pixels wide, keeping its proportions. */
    public static Bitmap getBitmap(Bitmap src, int width) {
        // With a null src, getScale gives 1 and scaleBitmap returns null.
        return scaleBitmap(src, getScale(src, width));
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Decodes path at the largest power-of-two reduction still at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample while the next halving still meets both required sizes. For
            // 4000x3000 with 1000x700: 2000x1500 passes (2), 1000x750 passes (4), 500x375 fails,
            // so 4 and a 1000x750 decode. Non-positive requirements skip the loop and decode at
            // full size.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The average color of bitmap as "#rrggbb". */
    public static String getAverageColor(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            // Null or empty bitmaps average to black.
            return "#000000";
        }
        // Shrinks to at most 32x32, so the loop reads at most 1024 pixels; filtering blends the
        // dropped pixels into the kept ones.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.min(32, bitmap.getWidth()), Math.min(32, bitmap.getHeight()), true);
        long r = 0;
        long g = 0;
        long b = 0;
        int count = small.getWidth() * small.getHeight();
        int[] pixels = new int[count];
        small.getPixels(pixels, 0, small.getWidth(), 0, 0, small.getWidth(), small.getHeight());
        for (int p : pixels) {
            // Takes the RGB bytes of each ARGB pixel; alpha is ignored, so transparent pixels
            // count with their stored color.
            r += (p >> 16) & 0xFF;
            g += (p >> 8) & 0xFF;
            b += p & 0xFF;
        }
        // Integer averages stay within 0 to 255, so each fits two hex digits; a red sum of 1024 *
        // 128 over 1024 pixels gives 80.
        return String.format("#%02x%02x%02x", r / count, g / count, b / count);
    }
}
