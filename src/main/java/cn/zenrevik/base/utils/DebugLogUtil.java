package cn.zenrevik.base.utils;

import android.util.Log;

import java.nio.charset.Charset;

/**
 * Debug logging, and the index letter of a text: ASCII stays, a common Chinese character
 * becomes the first letter of its pinyin (looked up by its GB2312 position).
 */
public final class DebugLogUtil {
    /** GB2312 zone-position where each initial starts, for the letters below. */
    private static final int[] SECTION_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] SECTION_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private DebugLogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Every character replaced by its index letter (characters without one are kept). */
    public static String convert(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            sb.append(initial(text.charAt(i)));
        }
        return sb.toString();
    }

    private static char initial(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] gb;
        try {
            gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        } catch (RuntimeException e) {
            return c;
        }
        if (gb.length < 2) {
            return c;
        }
        int code = ((gb[0] & 0xFF) - 160) * 100 + ((gb[1] & 0xFF) - 160);
        for (int i = 0; i < SECTION_LETTER.length; i++) {
            if (code >= SECTION_START[i] && code < SECTION_START[i + 1]) {
                return SECTION_LETTER[i];
            }
        }
        return c;
    }
}
