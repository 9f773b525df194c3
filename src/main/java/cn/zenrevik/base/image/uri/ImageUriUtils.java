package cn.zenrevik.base.image.uri;

import android.net.Uri;

/**
 * Uris the image views (Fresco) load from.
 */
public final class ImageUriUtils {

    private ImageUriUtils() {
    }

    /** The app drawable resId, as "res:///resId". */
    public static Uri fromResource(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }
}
