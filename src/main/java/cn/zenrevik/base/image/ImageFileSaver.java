package cn.zenrevik.base.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public final class ImageFileSaver {

    private ImageFileSaver() {
    }

    /**
     * Writes bitmap to path (PNG for a ".png" name, else JPEG) and returns path, or null when
     * nothing could be written.
     */
    public static String save(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return null;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 95, out)) {
                return null;
            }
            out.flush();
            return path;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }
}
