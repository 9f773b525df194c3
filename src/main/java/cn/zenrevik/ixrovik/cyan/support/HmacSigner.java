/*
 * Produces a Base64 HMAC-SHA1 signature of a UTF-8 string, using a key that is first
 * percent-encoded through SignUtils.
 */
package cn.zenrevik.ixrovik.cyan.support;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

	private final static String algorithm = "HMACSHA1";

	public static String sign(String str, String key) {
        try {
            // Percent-encoding the key means characters such as a space enter the MAC key as
            // "%20", not as the raw byte.
            String minusKey = SignUtils.percentEncode(key);//key需要单独编码
            Mac localMac = Mac.getInstance(algorithm);
            localMac.init(new SecretKeySpec(minusKey.getBytes("UTF-8"), algorithm));
            // NO_WRAP keeps the signature on one line with no trailing newline, so it can go
            // straight into a request parameter.
            return Base64.encodeToString(localMac.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
        }catch(NoSuchAlgorithmException e) {
        }catch(InvalidKeyException e) {
            e.printStackTrace();
        }catch(UnsupportedEncodingException e) {
        }
        // Any caught exception falls through to this empty result; only InvalidKeyException prints
        // a stack trace.
        return "";
	}

}
