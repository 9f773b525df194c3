package cn.zenrevik.base.utils;

/**
 * Checks the characters of a nickname: each a letter, a digit, a Chinese character, "_" or "-".
 */
public final class TextValidator {

    private TextValidator() {
    }

    public static boolean isValid(String text) {
        return text != null && text.matches("[\\p{L}\\p{N}\\u4e00-\\u9fa5_-]+");
    }
}
