/*
 * Holds the parameter key and its length, and XORs the first length bytes of data with the first
 * keyLength bytes of whatever key is passed in.
 */
package cn.zenrevik.base.utils.crypt;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts request parameters with the parameter key.
 */
public final class ParamCipher {
    public static final byte[] KEY = "<PARAM_KEY>".getBytes(StandardCharsets.UTF_8);
    /**
     * Fixed when the class loads, from the UTF-8 bytes of KEY.
     */
    public static final int KEY_LENGTH = KEY.length;

    private ParamCipher() {
    }

    public static byte[] encrypt(byte[] data, int length, byte[] key, int keyLength) {
        if (data == null) {
            return new byte[0];
        }
        return XorCodec.xor(data, length, key, keyLength);
    }
}
