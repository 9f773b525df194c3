package cn.zenrevik.ixrovik.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numbers of the audiobook pages: counts for display, scores and the score kinds.
 */
public final class NumberUtils {
    private static final String KEY_BOOK_SCORE = "bScore_";

    private NumberUtils() {
    }

    /** A count for display: as it is below 10000, else in 万 or 亿 with one decimal ("1.2万"). */
    public static String formatCount(long count) {
        if (count < 10000L) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return oneDecimal(count / 10000.0) + "万";
        }
        return oneDecimal(count / 100000000.0) + "亿";
    }

    private static String oneDecimal(double value) {
        BigDecimal d = new BigDecimal(value).setScale(1, RoundingMode.HALF_UP);
        String s = d.toPlainString();
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * The average of the non-zero scores in a text of comma-separated scores ("4.5,4,0" gives
     * 4.25); 0 when there is none.
     */
    public static float averageScore(String scores) {
        if (scores == null) {
            return 0f;
        }
        float sum = 0f;
        int n = 0;
        for (String part : scores.split(",")) {
            float v = parseFloat(part);
            if (v != 0f) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? 0f : sum / n;
    }

    /** A saved score: one score, or the average of several ("4.5,4,5"). */
    public static float parseScore(String score) {
        return averageScore(score);
    }

    /** The number in text; 0 for text that is none. */
    public static float parseFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The integer in text; 0 for text that is none. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the user's own score of the book is saved on this device. */
    public static boolean isLocalBook(long bookId) {
        return PreferenceUtils.getString(KEY_BOOK_SCORE + bookId, "").length() > 0;
    }

    public static boolean hasLocalScore(long bookId) {
        return isLocalBook(bookId);
    }

    public static boolean isNumber(long bookId) {
        return isLocalBook(bookId);
    }

    /** What is scored: 1 the book, 2 each chapter, 0 nothing. */
    public static int toScoreType(int type) {
        return type == 1 || type == 2 ? type : 0;
    }

    public static int getScoreType(int type) {
        return toScoreType(type);
    }

    public static int getBookType(int type) {
        return toScoreType(type);
    }
}
