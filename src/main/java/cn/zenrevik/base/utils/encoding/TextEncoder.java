package cn.zenrevik.base.utils.encoding;

import cn.zenrevik.base.utils.crypt.CryptoUtils;

/**
 * Encodes log text before it is queued.
 */
public final class TextEncoder {

    private TextEncoder() {
    }

    public static String encode(String text, String charset, String key) {
        return CryptoUtils.encode(text, charset, key);
    }
}
