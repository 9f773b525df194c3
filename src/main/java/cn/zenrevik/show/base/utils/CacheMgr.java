package cn.zenrevik.show.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.zenrevik.base.utils.AppPathProvider;

/**
 * A small file cache of the live pages: texts kept under a category for a time. Entries live in
 * the app's cache directory, one folder a category.
 */
public final class CacheMgr {

    private static final String ROOT = "showcache";

    private CacheMgr() {
    }

    /**
     * Keeps data under key in category for seconds*times seconds (for example 24h x 7 days).
     */
    public static void cacheString(String category, int seconds, int times, String key, String data) {
        if (category == null || key == null || data == null) {
            return;
        }
        File dir = new File(root(), category);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long expires = System.currentTimeMillis() + (long) seconds * Math.max(1, times) * 1000L;
        File file = new File(dir, Integer.toHexString(key.hashCode()) + "_" + expires);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Removes the entries that have expired. */
    public static void cleanup() {
        File[] categories = root().listFiles();
        if (categories == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File category : categories) {
            File[] files = category.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                int cut = name.lastIndexOf('_');
                try {
                    if (cut < 0 || Long.parseLong(name.substring(cut + 1)) < now) {
                        file.delete();
                    }
                } catch (NumberFormatException e) {
                    file.delete();
                }
            }
        }
    }

    private static File root() {
        return new File(AppPathProvider.getPath(AppPathProvider.PICTURE_CACHE), ROOT);
    }
}
