package cn.zenrevik.base.http;

import cn.zenrevik.base.utils.crypt.DcCipher;

/**
 * Short fields sent to partner pages, in the app's field cipher (UTF-8 bytes XOR key, in Base64).
 */
public final class TextCipher {

    private TextCipher() {
    }

    public static String encrypt(String text, String key) {
        return DcCipher.encrypt(text, key);
    }
}
