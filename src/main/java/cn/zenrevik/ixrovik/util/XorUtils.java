package cn.zenrevik.ixrovik.util;

/**
 * The repeating-key XOR of the audiobook request codec.
 */
public final class XorUtils {

    private XorUtils() {
    }

    /**
     * The first length bytes of data, each XORed with the key byte at the same position modulo
     * keyLength; an empty key copies the bytes.
     */
    public static byte[] xor(byte[] data, int length, byte[] key, int keyLength) {
        if (data == null) {
            return new byte[0];
        }
        int n = Math.max(0, Math.min(length, data.length));
        int k = key == null ? 0 : Math.max(0, Math.min(keyLength, key.length));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = k == 0 ? data[i] : (byte) (data[i] ^ key[i % k]);
        }
        return out;
    }
}
