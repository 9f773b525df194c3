package cn.zenrevik.base.http;

import java.util.Map;

/**
 * Url building; see {@link HttpUrlBuilder#build(String, Map)}.
 */
public final class HttpUrls {

    private HttpUrls() {
    }

    public static String buildUrl(String url, Map<String, ?> params) {
        return HttpUrlBuilder.build(url, params);
    }
}
