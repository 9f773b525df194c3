package cn.zenrevik.ixrovik.util;

import cn.zenrevik.base.utils.crypt.ParamBase64;

/**
 * The request and answer codec of the audiobook api: request texts are XORed with a key and sent
 * in Base64 (see {@link ParamBase64}); answers come back XORed with a key.
 */
public final class CryptUtils {

    private CryptUtils() {
    }

    /** The first length bytes of data XOR key, in Base64 without line breaks. */
    public static byte[] encrypt(byte[] data, int length, String key) {
        return ParamBase64.encrypt(data, length, key);
    }

    /** The first length bytes of data in Base64 without line breaks. */
    public static byte[] encode(byte[] data, int length) {
        return ParamBase64.encode(data, length);
    }

    /** data XOR key (the Base64 of an answer is undone by the caller). */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return XorUtils.xor(data, data == null ? 0 : data.length, key, key == null ? 0 : key.length);
    }
}
