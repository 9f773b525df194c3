package cn.zenrevik.base.utils.crypto;

import cn.zenrevik.base.utils.crypt.CryptoUtils;

/**
 * Urls the feed server sends encrypted, in the app's field cipher (bytes XOR key, in Base64).
 */
public final class UrlCrypto {

    private UrlCrypto() {
    }

    /** The plain url; "" when text is not in the cipher. */
    public static String decrypt(String text, String charset, String key) {
        return CryptoUtils.decrypt(text, charset, key);
    }
}
