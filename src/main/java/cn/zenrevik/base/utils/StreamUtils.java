package cn.zenrevik.base.utils;

import java.io.Closeable;

/**
 * Quiet closing of streams (see {@link IoUtils}).
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static void closeQuietly(Closeable c) {
        IoUtils.closeQuietly(c);
    }
}
