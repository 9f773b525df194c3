package cn.zenrevik.base.utils.cipher;

import cn.zenrevik.base.utils.crypt.CryptoUtils;

/**
 * Decrypts the payment server's order answers.
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    /** Base64 text XOR key (an empty key: Base64 only) back to UTF-8 text. */
    public static String decrypt(String data, String key) {
        return CryptoUtils.decrypt(data, "utf-8", key);
    }
}
