package cn.zenrevik.ixrovik.cyan.comment.api.http;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.ixrovik.net.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a GET to the comment service and returns the answer, on the calling thread.
 */
public final class HttpClient2 {
    /** Error code of a request that got no answer or an error status. */
    public static final int NETWORK_ERROR = 1;

    private HttpClient2() {
    }

    /** GETs url with params in its query; the answer's text. */
    public static String request(String url, Map<String, String> params) throws CyanException {
        StringBuilder sb = new StringBuilder(RequestManager.applyHostSettings(url));
        if (params != null && !params.isEmpty()) {
            char sep = sb.indexOf("?") >= 0 ? '&' : '?';
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() == null || e.getValue() == null) {
                        continue;
                    }
                    sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    sep = '&';
                }
            } catch (UnsupportedEncodingException ignore) {
                // UTF-8 is always there
            }
        }
        HttpResult result = new HttpRequest().get(sb.toString());
        if (!result.isOk()) {
            throw new CyanException(result.errorDescription == null ? "network error" : result.errorDescription,
                    NETWORK_ERROR);
        }
        return result.dataToString();
    }
}
