/*
 * Formats counts as short text: below 10000 as the plain number, then in 万 or 亿 with one floored
 * decimal.
 */
package cn.zenrevik.sing.utils;

import java.util.Locale;

/**
 * Counts as the pages show them: 9999, 1.2万, 3.4亿.
 */
public final class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return oneDecimal(count / 10000.0) + "万";
        }
        return oneDecimal(count / 100000000.0) + "亿";
    }

    private static String oneDecimal(double value) {
        // Floors rather than rounds and drops a trailing ".0": 19999 gives "1.9万", 20000 gives
        // "2万".
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
