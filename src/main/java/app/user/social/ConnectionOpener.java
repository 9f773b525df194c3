package app.user.social;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens an HTTP connection for an upload or a ranged download.
 */
public final class ConnectionOpener {

    private static final int TIMEOUT_MS = 15000;

    private ConnectionOpener() {
    }

    /**
     * @param rangeStart first byte wanted; 0 for the whole resource
     * @param config     the request settings of the caller (timeouts come from here when it
     *                   is an Integer, else the default is used)
     * @return the connection, not yet connected; null when the url cannot be opened
     */
    public static HttpURLConnection open(String url, long rangeStart, Object config) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int timeout = config instanceof Integer ? (Integer) config : TIMEOUT_MS;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (rangeStart > 0) {
                conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
            }
            return conn;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
