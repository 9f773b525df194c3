package cn.zenrevik.base.http;

import java.util.Map;

/**
 * Appends query parameters to a url.
 */
public final class HttpUrlBuilder {

    private HttpUrlBuilder() {
    }

    /**
     * url followed by the parameters as "key=value" pairs ("?" before the first when url has no
     * query yet, "&" otherwise). Values go in as given (callers encode what needs encoding); a
     * null value is sent empty. Returns url unchanged when there are no parameters.
     */
    public static String build(String url, Map<String, ?> params) {
        if (url == null) {
            url = "";
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean needSep = !(url.endsWith("?") || url.endsWith("&"));
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (needSep) {
                sb.append(sep);
            }
            needSep = true;
            sep = '&';
            sb.append(e.getKey()).append('=');
            if (e.getValue() != null) {
                sb.append(e.getValue());
            }
        }
        return sb.toString();
    }
}
