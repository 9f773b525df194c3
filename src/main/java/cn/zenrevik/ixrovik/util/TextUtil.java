package cn.zenrevik.ixrovik.util;

/**
 * Text checks of the push service.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }
}
