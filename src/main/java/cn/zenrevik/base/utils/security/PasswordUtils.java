package cn.zenrevik.base.utils.security;

import cn.zenrevik.base.utils.crypt.CryptoUtils;

/**
 * Encodes passwords for the account requests.
 */
public final class PasswordUtils {

    private PasswordUtils() {
    }

    public static String encrypt(String password) {
        return CryptoUtils.encrypt(password);
    }
}
