package app.common.lib.image.util;

import android.net.Uri;

import java.io.File;

/**
 * Uris of local image files for the image loader.
 */
public final class ImageUri {

    private ImageUri() {
    }

    /** The file at path. */
    public static Uri ofPath(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * A path given without its leading separator (as web pages pass "/x/y.png" cut to "x/y.png"):
     * the file as given when it exists, else the same path from the root.
     */
    public static Uri ofSubPath(String subPath) {
        File file = new File(subPath);
        if (!file.exists()) {
            file = new File(File.separator + subPath);
        }
        return Uri.fromFile(file);
    }
}
