package cn.zenrevik.base.utils.crypt;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts the parameters of the K-sing requests (repeating-key XOR, as the other request codecs
 * of this package). The keys are placeholders: the real ones are not part of this code.
 */
public final class KuwoCrypt {

    /** The key of most K-sing parameters. */
    public static final byte[] KEY = "<KSING_KEY>".getBytes(StandardCharsets.UTF_8);
    /** The key of the evaluation parameters. */
    public static final byte[] ALT_KEY = "<KSING_ALT_KEY>".getBytes(StandardCharsets.UTF_8);

    private KuwoCrypt() {
    }

    /** data encrypted with key; empty for null data. */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null) {
            return new byte[0];
        }
        return encryptBytes(data, data.length, key, key == null ? 0 : key.length);
    }

    /** The first length bytes of data encrypted with the first keyLength bytes of key. */
    public static byte[] encryptBytes(byte[] data, int length, byte[] key, int keyLength) {
        if (data == null) {
            return new byte[0];
        }
        return XorCodec.xor(data, length, key, keyLength);
    }

    /** Undoes encrypt with the same key: the cipher is its own inverse. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return encrypt(data, key);
    }
}
