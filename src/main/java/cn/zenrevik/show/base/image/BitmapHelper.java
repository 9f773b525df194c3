package cn.zenrevik.show.base.image;

import android.graphics.Bitmap;

import cn.zenrevik.base.image.BitmapLoader;

/** Bitmaps of the live pages. */
public final class BitmapHelper {

    private BitmapHelper() {
    }

    /** Decodes the picture file at path scaled down to about width x height; null if it cannot. */
    public static Bitmap decodeScaled(String path, int width, int height) {
        return BitmapLoader.loadBitmap(path, width, height);
    }
}
