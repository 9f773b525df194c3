package cn.zenrevik.base.utils;

/**
 * A label with its count: "单曲 12"; a count of 0 or less shows the label alone.
 */
public final class StringFormatUtils {

    private StringFormatUtils() {
    }

    public static String withCount(String label, int count) {
        return count > 0 ? label + " " + count : label;
    }
}
