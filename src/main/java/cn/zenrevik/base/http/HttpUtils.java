package cn.zenrevik.base.http;

import java.util.Map;

/**
 * Url building and one-line fetches.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    public static String buildUrl(String url, Map<String, ?> params) {
        return HttpUrlBuilder.build(url, params);
    }

    /** GETs url and returns the body of a 2xx answer as UTF-8 text, or null. */
    public static String getString(String url) {
        return HttpRequest.fetchString(url);
    }
}
