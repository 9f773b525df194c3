package cn.zenrevik.ixrovik.cyan.android.sdk.http;

import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request of the comment service: its url, parameters, method and the parser of its answer.
 * Sent by {@link ApiCall}.
 *
 * @param <T> the parsed answer
 */
public abstract class Request<T> {

    /** How the parameters are sent: in the query (GET) or as a form body (POST). */
    public enum HttpMethod {
        GET,
        POST
    }

    private final String url;
    private final Map<String, Object> params;
    private final HttpMethod method;
    private final JsonParser2<T> parser;

    public Request(String url, Map<String, Object> params, HttpMethod method, JsonParser2<T> parser) {
        this.url = url;
        this.params = params == null ? new LinkedHashMap<String, Object>() : params;
        this.method = method == null ? HttpMethod.GET : method;
        this.parser = parser;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public JsonParser2<T> getParser() {
        return parser;
    }
}
