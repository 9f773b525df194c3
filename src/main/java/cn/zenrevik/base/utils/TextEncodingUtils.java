package cn.zenrevik.base.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Tag texts read byte by byte as Latin-1 that really are GBK (as older Chinese files store
 * them), and texts too broken to show.
 */
public final class TextEncodingUtils {

    private TextEncodingUtils() {
    }

    /** Text of Latin-1 characters with high bytes is read again as GBK; other text is kept. */
    public static String fixEncoding(String text) {
        if (text == null) {
            return null;
        }
        boolean high = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0xFF) {
                return text;
            }
            if (c >= 0x80) {
                high = true;
            }
        }
        if (!high) {
            return text;
        }
        String gbk = new String(text.getBytes(StandardCharsets.ISO_8859_1), Charset.forName("GBK"));
        return isGarbled(gbk) ? text : gbk;
    }

    /** Holds replacement or control characters, or more Latin-1 symbols than letters. */
    public static boolean isGarbled(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        int odd = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFD' || (c < 0x20 && c != '\t')) {
                return true;
            }
            if (c >= 0x80 && c <= 0xFF) {
                odd++;
            }
        }
        return odd * 2 > text.length();
    }
}
