package cn.zenrevik.ixrovik.image.color;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

/**
 * Main colour of a picture (the personal-centre background): its vibrant colour, else its
 * dominant colour.
 */
public final class BitmapColorPicker {

    /** Receives the colour on the main thread. */
    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    private static final int FALLBACK = Color.GRAY;

    private BitmapColorPicker() {
    }

    /** Analyses the bitmap in the background; a null or recycled bitmap gives grey. */
    public static void pickColor(Bitmap bitmap, final OnColorPickedListener listener) {
        if (listener == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            listener.onColorPicked(FALLBACK);
            return;
        }
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int color = FALLBACK;
                if (palette != null) {
                    color = palette.getVibrantColor(palette.getDominantColor(FALLBACK));
                }
                listener.onColorPicked(color);
            }
        });
    }
}
