package cn.zenrevik.base.utils.crypt;

/**
 * Encrypts a block of bytes with a key (repeating-key XOR).
 */
public final class DataCrypt {

    private DataCrypt() {
    }

    public static byte[] encrypt(byte[] data, int length, byte[] key, int keyLength) {
        if (data == null) {
            return new byte[0];
        }
        return XorCodec.xor(data, length, key, keyLength);
    }
}
