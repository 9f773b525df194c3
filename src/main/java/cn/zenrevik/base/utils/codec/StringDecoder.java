package cn.zenrevik.base.utils.codec;

/**
 * Turns the Base64 text of a server payload back into its bytes.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static byte[] decode(String text) {
        return Base64Coder.decode(text == null ? null : text.trim());
    }
}
