package cn.zenrevik.base.utils.codec;

/**
 * Base64 decoding of text handed over by web pages.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    /** Accepts plain Base64 or a data URL ("data:image/png;base64,..."). */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        int comma = text.startsWith("data:") ? text.indexOf(',') : -1;
        return Base64Coder.decode(comma >= 0 ? text.substring(comma + 1) : text);
    }
}
