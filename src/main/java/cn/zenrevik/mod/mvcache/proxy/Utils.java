package cn.zenrevik.mod.mvcache.proxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the MV cache proxy.
 */
public class Utils {
    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT = 10 * 1000;

    /**
     * The url a video url finally leads to after the server's redirects (up to five); the url
     * itself when it does not redirect, null when the server cannot be reached.
     */
    public static String getRedirectUrl(String url) {
        String current = url;
        try {
            for (int i = 0; i < MAX_REDIRECTS; i++) {
                HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
                try {
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("HEAD");
                    int code = conn.getResponseCode();
                    String location = conn.getHeaderField("Location");
                    if (code < 300 || code >= 400 || location == null) {
                        return current;
                    }
                    current = new URL(new URL(current), location).toString();
                } finally {
                    conn.disconnect();
                }
            }
            return current;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
