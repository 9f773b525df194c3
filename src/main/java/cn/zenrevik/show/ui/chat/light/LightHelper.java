package cn.zenrevik.show.ui.chat.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Decodes and keeps the small pictures of the "light up" hearts and feathers, one bitmap per
 * resource.
 */
public final class LightHelper {

    private static final SparseArray<Bitmap> CACHE = new SparseArray<>();

    private LightHelper() {
    }

    /** Picture of a heart that floats up when a viewer lights up the room. */
    public static Bitmap getBitmapByLightResId(Context context, int resId) {
        synchronized (CACHE) {
            Bitmap bitmap = CACHE.get(resId);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap != null) {
                    CACHE.put(resId, bitmap);
                }
            }
            return bitmap;
        }
    }

    /** Picture of a feather; feathers share the cache of the hearts. */
    public static Bitmap getBitmapByYumaoResId(Context context, int resId) {
        return getBitmapByLightResId(context, resId);
    }

    /** Forgets the pictures of the previous room. */
    public static void clear() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }
}
