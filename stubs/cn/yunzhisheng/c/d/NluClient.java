// Stand-in for the Unisound speech SDK's NLU client, in the SDK's obfuscated package cn.yunzhisheng.c.d: builds the
// signed request URL of one understanding query; the caller fetches it.
package cn.yunzhisheng.c.d;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NluClient {
    private static final String SERVICE_URL = "http://nlu.hivoice.cn:8082/service/iss";

    private final String appKey;
    private final String secret;

    public NluClient(String appKey, String secret, Context context) {
        this.appKey = appKey;
        this.secret = secret;
    }

    /**
     * Builds the query URL. The signature is the SHA-1 of app key, time and secret.
     *
     * @param version  protocol version
     * @param text     the recognised sentence
     * @param history  the previous turn, or ""
     * @param scenario the domain to understand the text in
     * @param gps      "latitude,longitude", or ""
     */
    public String getRequestUrl(String version, String text, String history, String scenario, String gps) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return SERVICE_URL
                + "?ver=" + encode(version)
                + "&method=iss.getTalk"
                + "&appkey=" + encode(appKey)
                + "&time=" + time
                + "&sign=" + sha1(appKey + time + secret)
                + "&text=" + encode(text)
                + "&history=" + encode(history)
                + "&scenario=" + encode(scenario)
                + "&gps=" + encode(gps);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
