package cn.zenrevik.ixrovik.util;

/**
 * Text checks of the old audiobook code.
 */
public final class StringUtil {
    /** The empty text. */
    public static final String Empty = "";

    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null, "" or text of white space only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
