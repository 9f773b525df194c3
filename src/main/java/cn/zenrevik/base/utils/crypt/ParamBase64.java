/*
 * Builds query-parameter values. encrypt XORs the bytes with the UTF-8 key through XorCodec, then
 * passes the result to encode, which gives Base64 bytes with no line breaks.
 */
package cn.zenrevik.base.utils.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Query-parameter codec: bytes XOR a key, then Base64 without line breaks.
 */
public final class ParamBase64 {

    private ParamBase64() {
    }

    public static byte[] encrypt(byte[] data, int length, String key) {
        if (data == null) {
            return new byte[0];
        }
        // A null key becomes an empty key, which XorCodec treats as a plain copy.
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        byte[] mixed = XorCodec.xor(data, length, k, k.length);
        return encode(mixed, mixed.length);
    }

    public static byte[] encode(byte[] data, int length) {
        if (data == null) {
            return new byte[0];
        }
        // Clamps length to the array, so a length past the end encodes the whole array.
        return Base64.encode(data, 0, Math.min(length, data.length), Base64.NO_WRAP);
    }
}
