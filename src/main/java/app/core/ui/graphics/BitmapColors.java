package app.core.ui.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colors taken from bitmaps.
 */
public final class BitmapColors {

    /** Largest side the bitmap is scaled to before averaging. */
    private static final int SAMPLE_SIZE = 32;

    private BitmapColors() {
    }

    /**
     * The average color of the opaque pixels of bitmap as {red, green, blue}, each 0..255; null
     * for a missing or recycled bitmap, or one without an opaque pixel.
     */
    public static int[] extractRgb(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        float scale = Math.min(1f, SAMPLE_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != bitmap) {
            small.recycle();
        }
        long r = 0;
        long g = 0;
        long b = 0;
        int count = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
            count++;
        }
        if (count == 0) {
            return null;
        }
        return new int[]{(int) (r / count), (int) (g / count), (int) (b / count)};
    }
}
