package cn.zenrevik.ixrovik.util;

import java.io.File;

/**
 * File checks.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** True when path names an existing file. */
    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }
}
