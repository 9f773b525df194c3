package cn.zenrevik.base.utils.crypt;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The cipher of the VIP sync fields: the UTF-8 bytes XORed with the key bytes, then Base64.
 * An empty key leaves only the Base64.
 */
public final class DcCipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DcCipher() {
    }

    public static String encrypt(String text, String key) {
        if (text == null) {
            return "";
        }
        byte[] data = xor(text.getBytes(UTF8), key);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The plain text; "" when the input is not in this cipher. */
    public static String decrypt(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            return new String(xor(data, key), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] xor(byte[] data, String key) {
        if (TextUtils.isEmpty(key)) {
            return data;
        }
        byte[] k = key.getBytes(UTF8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
