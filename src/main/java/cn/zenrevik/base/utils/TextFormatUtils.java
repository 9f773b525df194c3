package cn.zenrevik.base.utils;

/**
 * Tab titles with a count: "评论(12)"; a count of 0 or less shows the name alone.
 */
public final class TextFormatUtils {

    private TextFormatUtils() {
    }

    public static String formatTitle(String name, int count) {
        return count > 0 ? name + "(" + count + ")" : name;
    }

    public static CharSequence formatWithNum(String name, long count) {
        return count > 0 ? name + "(" + count + ")" : name;
    }
}
