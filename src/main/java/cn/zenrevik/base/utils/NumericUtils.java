/*
 * Passes whole-number checks on text straight to StringUtils.isNumeric, adding no logic.
 */
package cn.zenrevik.base.utils;

/**
 * Whole numbers in text.
 */
public final class NumericUtils {

    private NumericUtils() {
    }

    public static boolean isNumeric(String s) {
        return StringUtils.isNumeric(s);
    }
}
