package cn.zenrevik.base.utils.codec;

import android.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public final class Base64Coder {

    private Base64Coder() {
    }

    /** Encodes the first length bytes of data. */
    public static char[] encode(byte[] data, int length) {
        if (data == null) {
            return new char[0];
        }
        return Base64.encodeToString(data, 0, Math.min(length, data.length), Base64.NO_WRAP).toCharArray();
    }

    /** Encodes all of data; null gives "". */
    public static String encode(byte[] data) {
        return data == null ? "" : new String(encode(data, data.length));
    }

    /** Encodes the UTF-8 bytes of text. */
    public static char[] encode(String text) {
        if (text == null) {
            return new char[0];
        }
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return encode(bytes, bytes.length);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    /** Decodes Base64 text; null or malformed text gives an empty array. */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
