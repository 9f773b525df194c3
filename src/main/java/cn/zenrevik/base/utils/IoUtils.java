package cn.zenrevik.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Stream helpers: quiet closing, whole-stream reads, byte searches and integer decoding.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /** Closes c, ignoring null and any error. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException | RuntimeException e) {
                // nothing to do
            }
        }
    }

    /** Reads the stream to its end; null when it cannot be read. */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** Reads the stream to its end as text in charset; null when it cannot be read. */
    public static String readString(InputStream in, String charset) {
        byte[] data = readBytes(in);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public static String readString(InputStream in) {
        return readString(in, "UTF-8");
    }

    public static String readStreamToString(InputStream in) {
        return readString(in, "UTF-8");
    }

    /** Index of the first occurrence of pattern in data at or after from, or -1. */
    public static int indexOf(byte[] data, int from, byte[] pattern) {
        if (data == null || pattern == null || pattern.length == 0) {
            return -1;
        }
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The int in the first four bytes: big-endian when bigEndian, little-endian otherwise. */
    public static int bytesToInt(byte[] b, boolean bigEndian) {
        if (b == null || b.length < 4) {
            return 0;
        }
        if (bigEndian) {
            return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
        }
        return ((b[3] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[0] & 0xFF);
    }
}
