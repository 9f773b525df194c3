package cn.zenrevik.base.utils.crypt;

/**
 * The repeating-key XOR that the request and response codecs of this package share.
 */
final class XorCodec {

    private XorCodec() {
    }

    /** XORs the first length bytes of data with key, repeated; an empty key copies the bytes. */
    static byte[] xor(byte[] data, int length, byte[] key, int keyLength) {
        int n = Math.min(length, data.length);
        byte[] out = new byte[n];
        int k = key == null ? 0 : Math.min(keyLength, key.length);
        for (int i = 0; i < n; i++) {
            out[i] = k == 0 ? data[i] : (byte) (data[i] ^ key[i % k]);
        }
        return out;
    }
}
