package cn.zenrevik.show.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.zenrevik.base.utils.AppPathProvider;

/**
 * A small file cache of the live pages: texts kept under a category and key until they expire.
 * Each entry is a file of its category's folder: its expiry time (ms) on the first line, then the
 * text. An expired entry is still read until {@link #cleanup()} removes it.
 */
public final class CacheMgr {

    private static final String ROOT = "showcache";

    private CacheMgr() {
    }

    /** Keeps data under key in category for seconds*times seconds (for example 24h x 7 days). */
    public static void cacheString(String category, int seconds, int times, String key, String data) {
        if (category == null || key == null || data == null) {
            return;
        }
        File dir = new File(root(), category);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long expires = System.currentTimeMillis() + (long) seconds * Math.max(1, times) * 1000L;
        File file = file(category, key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write((expires + "\n" + data).getBytes("UTF-8"));
        } catch (IOException e) {
            file.delete();
        } finally {
            close(out);
        }
    }

    /** The text under key in category, or null when there is none. */
    public static String read(String category, String key) {
        String content = load(file(category, key));
        if (content == null) {
            return null;
        }
        int cut = content.indexOf('\n');
        return cut < 0 ? null : content.substring(cut + 1);
    }

    /** Whether the entry is missing or past its time. */
    public static boolean isExpired(String category, String key) {
        return expiry(file(category, key)) < System.currentTimeMillis();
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
                if (expiry(file) < now) {
                    file.delete();
                }
            }
        }
    }

    private static long expiry(File file) {
        String content = load(file);
        if (content == null) {
            return 0;
        }
        int cut = content.indexOf('\n');
        try {
            return cut < 0 ? 0 : Long.parseLong(content.substring(0, cut));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String load(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static File file(String category, String key) {
        return new File(new File(root(), category), Integer.toHexString(key.hashCode()));
    }

    private static File root() {
        return new File(AppPathProvider.getPath(AppPathProvider.PICTURE_CACHE), ROOT);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
