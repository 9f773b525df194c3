package cn.zenrevik.base.utils;

/**
 * Names of user song lists: 1 to 40 characters, not blank, without path or control characters.
 */
public final class NameUtils {
    private static final int MAX_LENGTH = 40;

    private NameUtils() {
    }

    public static boolean isValid(String name) {
        if (name == null || name.trim().isEmpty() || name.length() > MAX_LENGTH) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
