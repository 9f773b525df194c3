package cn.zenrevik.ixrovik.util;

import java.io.File;

/**
 * File helpers of the splash picture cache.
 */
public final class IxrovikFileUtils {

    private IxrovikFileUtils() {
    }

    /**
     * The extension of the file a path or url names, without the dot and without a query ("jpg"
     * for "http://h/a/b.jpg?x=1"); "" when it has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        int q = path.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int hash = path.indexOf('#');
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        String p = path.substring(0, end);
        int slash = p.lastIndexOf('/');
        int dot = p.lastIndexOf('.');
        if (dot <= slash || dot == p.length() - 1) {
            return "";
        }
        return p.substring(dot + 1);
    }

    /** The files of a folder; an empty array when it has none or is no folder. */
    public static File[] listFiles(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Renames from to to; a file already at to is replaced when overwrite, else the rename fails.
     *
     * @return true when renamed
     */
    public static boolean renameFile(String from, String to, boolean overwrite) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        File dest = new File(to);
        if (!src.exists()) {
            return false;
        }
        if (dest.exists()) {
            if (!overwrite) {
                return false;
            }
            dest.delete();
        }
        return src.renameTo(dest);
    }
}
