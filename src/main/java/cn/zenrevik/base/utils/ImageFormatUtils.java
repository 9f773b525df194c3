package cn.zenrevik.base.utils;

import java.util.Locale;

/**
 * Checks of pictures shown full screen.
 */
public final class ImageFormatUtils {
    /** Largest side a picture may have to be shown whole. */
    public static final int MAX_SIDE = 4096;

    private ImageFormatUtils() {
    }

    /** True when the url or path names a GIF (".gif", also before a query). */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        String u = url.toLowerCase(Locale.US);
        int q = u.indexOf('?');
        if (q >= 0) {
            u = u.substring(0, q);
        }
        return u.endsWith(".gif");
    }

    /** True when a picture of this size can be shown whole. */
    public static boolean isValidSize(int width, int height) {
        return width > 0 && height > 0 && width <= MAX_SIDE && height <= MAX_SIDE;
    }
}
