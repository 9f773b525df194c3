package app.ksing.codec;

import cn.zenrevik.base.utils.codec.Base64Coder;
import cn.zenrevik.base.utils.crypt.KuwoCrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Reads back the encrypted query of a K-sing URL ("f=ar&q=" followed by the Base64 of the
 * encrypted parameters), e.g. to key the cache by the plain parameters.
 */
public final class ParamDecoder {

    private ParamDecoder() {
    }

    /** The plain "a=1&b=2" query of an encrypted one; "" when it cannot be read. */
    public static String decode(String encrypted, byte[] key) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        String text = encrypted;
        if (text.indexOf('%') >= 0) {
            try {
                text = URLDecoder.decode(text, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return "";
            }
        }
        byte[] data;
        try {
            data = Base64Coder.decode(text);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (data == null) {
            return "";
        }
        return new String(KuwoCrypt.decrypt(data, key), StandardCharsets.UTF_8);
    }
}
