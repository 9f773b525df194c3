/*
 * Encodes bytes as one line of URL-safe Base64, with '-' and '_' in place of '+' and '/'; null
 * gives an empty string.
 */
package cn.zenrevik.base.utils.crypt;

import android.util.Base64;

/**
 * Bytes to URL-safe Base64 text.
 */
public final class BytesEncoder {

    private BytesEncoder() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
