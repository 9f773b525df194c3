package cn.zenrevik.base.http;

import java.util.Map;

/**
 * Url building; see {@link HttpUrlBuilder#build(String, Map)}.
 */
public final class HttpUrlUtils {

    private HttpUrlUtils() {
    }

    public static String appendParams(String url, Map<String, ?> params) {
        return HttpUrlBuilder.build(url, params);
    }
}
