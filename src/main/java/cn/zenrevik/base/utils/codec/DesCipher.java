/*
 * Encrypts and decrypts byte arrays with DES in ECB mode and PKCS5 padding. Both public methods
 * pass their mode to run, which builds a fresh key and cipher on every call. Null data or key, and
 * any security failure such as bad padding on decrypt, give an empty array.
 */
package cn.zenrevik.base.utils.codec;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key.
 */
public final class DesCipher {

    private DesCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return new byte[0];
        }
        try {
            // Copies the key to at least 8 bytes, padding a short key with zero bytes: a 5-byte
            // key gains 3 zero bytes. DESKeySpec reads only the first 8 and throws on fewer.
            byte[] keyBytes = Arrays.copyOf(key, Math.max(8, key.length));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return new byte[0];
        }
    }
}
