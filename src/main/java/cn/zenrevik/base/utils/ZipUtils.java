/*
 * Inflates a zlib stream stored in a slice of a byte array into a new array, filling a 4 KB buffer
 * at a time.
 */
package cn.zenrevik.base.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * zlib (deflate) decompression of packets.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Inflates length bytes of data from offset. */
    public static byte[] decompress(byte[] data, int offset, int length) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, length);
        // The first size guess is twice the input, at least 64 bytes; the stream grows past it as
        // needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, length * 2));
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // No output while input or a dictionary is needed means the stream stopped early;
                // the loop stops and returns what was inflated so far.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } finally {
            // Frees the inflater's native memory even when inflate throws.
            inflater.end();
        }
        return out.toByteArray();
    }
}
