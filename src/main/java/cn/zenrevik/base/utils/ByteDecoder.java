package cn.zenrevik.base.utils;

import java.io.UnsupportedEncodingException;

/**
 * Turns cached bytes into text.
 */
public class ByteDecoder {

    public ByteDecoder() {
    }

    /** bytes as text in charset; "" for null. */
    public String decode(byte[] bytes, String charset) throws UnsupportedEncodingException {
        return bytes == null ? "" : new String(bytes, charset == null ? "UTF-8" : charset);
    }
}
