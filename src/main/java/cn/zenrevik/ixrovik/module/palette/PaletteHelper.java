package cn.zenrevik.ixrovik.module.palette;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

/**
 * Colour of a cover picture for the detail-page header: the dark vibrant colour of the picture,
 * else its dark muted or dominant colour.
 */
public final class PaletteHelper {

    /** Receives the colour on the main thread. */
    public interface ColorCallback {
        void onColorExtracted(int color);
    }

    private static final int FALLBACK = Color.DKGRAY;

    private PaletteHelper() {
    }

    /** Analyses the bitmap in the background; a null or recycled bitmap gives dark grey. */
    public static void extractColor(Bitmap bitmap, final ColorCallback callback) {
        if (callback == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onColorExtracted(FALLBACK);
            return;
        }
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int color = FALLBACK;
                if (palette != null) {
                    color = palette.getDarkVibrantColor(
                            palette.getDarkMutedColor(palette.getDominantColor(FALLBACK)));
                }
                callback.onColorExtracted(color);
            }
        });
    }
}
