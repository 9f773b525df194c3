/*
 * Shows a cover picture either as it is or blurred, and keeps the blurred copy so it is built once
 * for each picture. setOriginImg, startBlur and stopBlur each change state and then call show,
 * which picks what to display. Blurring is on from the start, so the first picture set is shown
 * blurred.
 */
package cn.zenrevik.mod.nowplay.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The blurred cover behind the now-playing page. setOriginImg gives the picture; while blurring
 * is on it is shown blurred, else as it is.
 */
public class NowPlayBlurView extends ImageView {
    /** Side of the small copy that is blurred and stretched back. */
    private static final int SMALL_SIZE = 64;
    /**
     * The box window is 2*RADIUS+1 = 9 pixels on a side, so each output pixel averages 81 samples.
     */
    private static final int RADIUS = 4;

    private Bitmap origin;
    /**
     * Cache for origin's blurred copy, built lazily by show and dropped whenever a new picture is
     * set.
     */
    private Bitmap blurred;
    private boolean blurring = true;

    public NowPlayBlurView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public NowPlayBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public NowPlayBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setOriginImg(Bitmap bitmap) {
        origin = bitmap;
        // The old blurred copy belongs to the old picture, so it is cleared here to make show
        // rebuild it.
        blurred = null;
        show();
    }

    public void startBlur() {
        blurring = true;
        show();
    }

    public void stopBlur() {
        blurring = false;
        show();
    }

    /** 0 (clear) to 1 (opaque). */
    public void setBlurAlpha(float alpha) {
        // The alpha is clamped first, then scaled: 0.5 gives round(127.5) = 128, and 2 gives 255.
        setImageAlpha(Math.round(255 * Math.max(0f, Math.min(1f, alpha))));
    }

    private void show() {
        if (origin == null) {
            setImageBitmap(null);
            return;
        }
        if (!blurring) {
            setImageBitmap(origin);
            return;
        }
        // The blur runs only on the first blurred showing after a picture change; later
        // stopBlur/startBlur toggles reuse the cache.
        if (blurred == null) {
            blurred = blur(origin);
        }
        setImageBitmap(blurred);
    }

    /** A box blur of a small copy; stretched back up it looks like a strong blur. */
    private static Bitmap blur(Bitmap source) {
        // Each side is capped at 64 separately, so a 1000×500 cover becomes 64×64 and does not
        // keep its aspect, while a 30×20 one stays 30×20.
        int w = Math.max(1, Math.min(SMALL_SIZE, source.getWidth()));
        int h = Math.max(1, Math.min(SMALL_SIZE, source.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    // Rows and columns past the edge are clamped to the edge, so the edge pixel is
                    // counted again and n is always 81.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int p = pixels[yy * w + xx];
                        // The unsigned shift keeps alpha in 0..255, which a signed shift would
                        // make negative for opaque pixels.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Integer division rounds each channel down, and each average stays within 0..255,
                // so the channels cannot spill into each other.
                out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
