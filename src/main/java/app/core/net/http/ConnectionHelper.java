package app.core.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens HTTP connections with the app's time limits.
 */
public final class ConnectionHelper {
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private ConnectionHelper() {
    }

    /**
     * An unconnected connection to url, through proxy when one is given; timeoutMs 0 or less uses
     * the default. Null for a malformed url or one that cannot be opened.
     */
    public static HttpURLConnection openConnection(String url, long timeoutMs, Proxy proxy) {
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
            int timeout = timeoutMs > 0 ? (int) Math.min(timeoutMs, Integer.MAX_VALUE) : DEFAULT_TIMEOUT_MS;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            return conn;
        } catch (IOException | ClassCastException e) {
            return null;
        }
    }
}
