package cn.zenrevik.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for texts passed between the app and its servers.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** Base64 text to bytes; malformed text gives an empty array. */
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

    /** Text to URL-safe Base64 text. */
    public static final class Encoder {

        private Encoder() {
        }

        public static String encode(String text) {
            if (text == null) {
                return "";
            }
            return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.URL_SAFE);
        }
    }
}
