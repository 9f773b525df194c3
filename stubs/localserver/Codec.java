/*
 * Part of the local stand-in for the program's servers (see LocalServer): the request and answer
 * codecs, through the program's own classes. Requests built by UrlManager.encodeParams carry
 * ParamCipher's XOR in Base64; those of KsingUrls.buildEncodedUrl / buildDecodedUrl (the account,
 * comment and evaluation requests) KuwoCrypt's, with its KEY or ALT_KEY; those of
 * IxrovikUrls.decryptText its own XOR, undone here with the key stream that decryptText itself
 * gives for zero bytes; the "param" of UrlManager.getRcmSimilarPlaylistUrl ParamBase64's. Answers
 * that the program reads through SocialUtils.decryptString are made with CryptUtils.encrypt under
 * the client's id; the VIP fields with DcCipher.
 */
package localserver;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.utils.crypt.DcCipher;
import cn.zenrevik.base.utils.crypt.KuwoCrypt;
import cn.zenrevik.base.utils.crypt.ParamBase64;
import cn.zenrevik.base.utils.crypt.ParamCipher;
import cn.zenrevik.ixrovik.util.CryptUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Encoding and decoding the way the program does. */
final class Codec {

    private Codec() {
    }

    /**
     * The plain "a=b&c=d" text of an encoded "q=" blob, or null when it is none of the program's
     * encodings (then the blob stays a plain parameter). Each codec the program uses is tried; the
     * one whose text reads best as parameters (every key a name) wins.
     */
    static String decodeParams(String raw) {
        byte[] bytes = base64(raw);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        byte[][] candidates = {
                ParamCipher.encrypt(bytes, bytes.length, ParamCipher.KEY, ParamCipher.KEY_LENGTH),
                KuwoCrypt.decrypt(bytes, KuwoCrypt.KEY),
                KuwoCrypt.decrypt(bytes, KuwoCrypt.ALT_KEY),
                null,
                bytes};
        String best = null;
        double bestScore = 0;
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i] == null) {
                if (bestScore >= 1) {
                    break;
                }
                candidates[i] = xor(bytes, ixrovikKeyStream(bytes.length));
            }
            String text = plain(candidates[i]);
            double score = text == null ? 0 : score(text);
            if (score > bestScore) {
                best = text;
                bestScore = score;
            }
        }
        return bestScore >= 0.9 ? best : null;
    }

    /** The share of "&"-separated parts of text that are name=value (or a bare name). */
    private static double score(String text) {
        int parts = 0;
        int good = 0;
        for (String part : text.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            parts++;
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            if (key.matches("[A-Za-z_][A-Za-z0-9_.\\-]*")) {
                good++;
            }
        }
        return parts == 0 ? 0 : (double) good / parts;
    }

    /** The bytes IxrovikUrls.decryptText XORs a text of length n with. */
    private static byte[] ixrovikKeyStream(int n) {
        byte[] stream = base64(IxrovikUrls.decryptText(new String(new char[n])));
        return stream == null ? new byte[0] : stream;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        if (b.length < a.length) {
            return a;
        }
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    /** The text of bytes when it reads as request parameters (printable, with a "="), else null. */
    private static String plain(byte[] bytes) {
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.indexOf('=') <= 0 || s.indexOf('\uFFFD') >= 0) {
            return null;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 && c != '\r' && c != '\n' && c != '\t') {
                return null;
            }
        }
        return s;
    }

    /** Base64 text (standard or url-safe, possibly url-escaped) to bytes; null when it is not Base64. */
    static byte[] base64(String raw) {
        if (raw == null) {
            return null;
        }
        String s = raw.trim();
        if (s.indexOf('%') >= 0) {
            s = Req.decode(s.replace("+", "%2B"));
        }
        s = s.replace(' ', '+').replaceAll("\\s", "");
        try {
            if (s.indexOf('-') >= 0 || s.indexOf('_') >= 0) {
                return Base64.getUrlDecoder().decode(s);
            }
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The plain text of a ParamBase64 blob made under key (its XOR undoes itself), or null. */
    static String paramBase64(String raw, String key) {
        byte[] bytes = base64(raw);
        return bytes == null ? null : base64Text(new String(ParamBase64.encrypt(bytes, bytes.length, key), StandardCharsets.US_ASCII));
    }

    /** The text of Base64 text, or null. */
    static String base64Text(String raw) {
        byte[] b = base64(raw);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** An answer the program decrypts with SocialUtils.decryptString, key being the client's id. */
    static String social(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return new String(CryptUtils.encrypt(data, data.length, key), StandardCharsets.UTF_8);
    }

    /** A VIP field the program decrypts with DcCipher.decrypt(text, ""). */
    static String dc(String text) {
        return DcCipher.encrypt(text, "");
    }
}
