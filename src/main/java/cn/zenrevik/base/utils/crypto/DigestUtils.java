/*
 * Computes MD5 digests and writes them as lower-case hex. The String form encodes the text as
 * UTF-8 and hands the bytes to the byte[] form. digest, encode, getDigest and hash are other names
 * for md5(String).
 */
package cn.zenrevik.base.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    /** MD5 of the UTF-8 bytes of text, as 32 lower-case hex characters; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first, and the mask drops the sign
                // bits: byte -1 (0xFF) gives "ff". The 16 digest bytes give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string stands for a runtime without an MD5 provider.
            return "";
        }
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String encode(String text) {
        return md5(text);
    }

    public static String getDigest(String text) {
        return md5(text);
    }

    public static String hash(String text) {
        return md5(text);
    }
}
