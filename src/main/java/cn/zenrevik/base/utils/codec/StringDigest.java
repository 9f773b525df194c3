package cn.zenrevik.base.utils.codec;

import cn.zenrevik.base.utils.crypto.DigestUtils;

import java.nio.charset.StandardCharsets;

/**
 * A short stable id for a text: the bytes of its MD5 hex digest.
 */
public final class StringDigest {

    private StringDigest() {
    }

    public static byte[] digest(String text) {
        return DigestUtils.md5(text).getBytes(StandardCharsets.US_ASCII);
    }
}
