package cn.zenrevik.base.utils;

import java.security.SecureRandom;

/**
 * Random names, and the app's folders by type (see {@link AppPathProvider}).
 */
public final class RandomUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /** length characters of lower-case letters and digits. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(Math.max(0, length));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String getRandomString(int length) {
        return randomString(length);
    }

    public static String getDirPath(int type) {
        return AppPathProvider.getPath(type);
    }
}
