package cn.zenrevik.ixrovik.ui.widget.subscaleview;

import android.graphics.Bitmap;

/**
 * Source of the picture of a {@link SubsamplingScaleImageView}: a file (path or file:// uri) or a
 * decoded bitmap.
 */
public final class ImageUtil {
    final String path;
    final Bitmap bitmap;

    private ImageUtil(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    /** A picture file, by path or file:// uri. */
    public static ImageUtil uri(String uri) {
        String path = uri;
        if (path != null && path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return new ImageUtil(path, null);
    }

    public static ImageUtil bitmap(Bitmap bitmap) {
        return new ImageUtil(null, bitmap);
    }
}
