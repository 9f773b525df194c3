/*
 * Stores each library page as a file in a "quku" folder under the app's data directory, with one
 * file for each type, id, start, count and digest. saveCache writes the expiry time in
 * milliseconds on the first line and the markup after it. getCache reads the file back, checks
 * that header and returns only the markup. Any read, parse or expiry problem makes getCache return
 * null, so callers treat it as a miss.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File cache of library pages. A page is stored as its markup, keyed by type, id, paging and
 * digest; it is fresh for the hours the page's cache time gives (24 without one).
 */
public final class QukuCache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Used when the page gives no cache time, or one that is not a whole number.
     */
    private static final long DEFAULT_HOURS = 24;

    private QukuCache() {
    }

    private static File cacheFile(QukuResult.QukuType type, long id, int start, int count, String digest) {
        // The folder is created on demand, so a save works even before the folder exists.
        File dir = new File(AppPathProvider.getPath(AppPathProvider.DATA), "quku");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = type + "_" + id + "_" + start + "_" + count + "_" + (digest == null ? "" : digest);
        // Every character other than a letter, digit, underscore, dot or dash becomes an
        // underscore, which keeps the key a single file name. For example, a type that prints as
        // ALBUM, id 42, start 0, count 30 and digest "a/b" give "ALBUM_42_0_30_a_b".
        return new File(dir, name.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    /**
     * The cached markup of the page, or null when there is none, or it is stale and stale pages
     * are not wanted.
     */
    public static String getCache(QukuResult.QukuType type, long id, int start, int count, String digest,
                                  ValueHolder holder, boolean allowStale) {
        File file = cacheFile(type, id, start, count, digest);
        if (!file.isFile()) {
            return null;
        }
        String data = read(file);
        if (data == null) {
            return null;
        }
        // The first line holds the expiry time, so a file without a newline is treated as damaged
        // and ignored.
        int newline = data.indexOf('\n');
        if (newline < 0) {
            return null;
        }
        long expires;
        try {
            expires = Long.parseLong(data.substring(0, newline));
        } catch (NumberFormatException e) {
            return null;
        }
        // With allowStale set, the expiry is not checked at all.
        if (!allowStale && System.currentTimeMillis() > expires) {
            return null;
        }
        return data.substring(newline + 1);
    }

    /** Stores the page's markup; pages without markup are not stored. */
    public static void saveCache(RootInfo rootInfo, QukuResult.QukuType type, long id, int start, int count,
                                 String digest, ValueHolder holder) {
        if (rootInfo == null || TextUtils.isEmpty(rootInfo.getContent())) {
            return;
        }
        long hours = DEFAULT_HOURS;
        try {
            if (!TextUtils.isEmpty(rootInfo.getCacheTime())) {
                hours = Long.parseLong(rootInfo.getCacheTime().trim());
            }
        } catch (NumberFormatException e) {
            hours = DEFAULT_HOURS;
        }
        // Example: a cache time of "2" gives now plus 2 × 3600 × 1000 = 7,200,000 ms.
        long expires = System.currentTimeMillis() + hours * 3600 * 1000;
        write(cacheFile(type, id, start, count, digest), expires + "\n" + rootInfo.getContent());
    }

    private static String read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the whole file into one buffer sized to the file. The loop stops early if the
            // stream ends, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void write(File file, String text) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(UTF8));
        } catch (IOException e) {
            // A failed write removes the partial file, so getCache never finds a header followed
            // by cut-off markup.
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are swallowed so that cleanup never replaces the result of read or write.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
