package cn.zenrevik.base.utils.crypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Text codec for request and response fields: the text's bytes XOR the key, in Base64.
 */
public final class CryptoUtils {
    /** Key for the account password field. */
    private static final String PASSWORD_KEY = "<PASSWORD_KEY>";

    private CryptoUtils() {
    }

    /** Encodes text in charset with key (null or empty key: Base64 only). */
    public static String encode(String text, String charset, String key) {
        if (text == null) {
            return "";
        }
        try {
            byte[] data = text.getBytes(charset == null ? "utf-8" : charset);
            byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(XorCodec.xor(data, data.length, k, k.length), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Reverses {@link #encode}; text that is not Base64 gives "". */
    public static String decrypt(String text, String charset, String key) {
        if (text == null) {
            return "";
        }
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
            return new String(XorCodec.xor(data, data.length, k, k.length), charset == null ? "utf-8" : charset);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Encodes a password for the sign-in request. */
    public static String encrypt(String password) {
        return encode(password, "utf-8", PASSWORD_KEY);
    }
}
