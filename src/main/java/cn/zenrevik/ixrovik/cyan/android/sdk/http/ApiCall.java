/*
 * Runs one comment service Request. On a NET pool thread it encodes the parameters and sends them,
 * as a GET query or a POST form body, to the host-adjusted url. It then checks the answer's
 * "error_code" and runs the request's parser. The parsed value, or a CyanException, is posted to
 * the Callback on the main thread.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.http;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.ixrovik.net.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a {@link Request} in the background and hands the parsed answer, or the error, to its
 * callback on the main thread. An answer with a non-zero "error_code" is an error.
 *
 * @param <T> the parsed answer
 */
public class ApiCall<T> {
    /** Error code of a request that got no answer. */
    public static final int NETWORK_ERROR = 1;
    /** Error code of an answer that could not be parsed. */
    public static final int PARSE_ERROR = 2;

    /**
     * Created once on the main looper, so every delivery runs on the UI thread whichever thread
     * sent the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request<T> request;
    private final Callback<T> callback;

    public ApiCall(Request<T> request, Callback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                // call either returns a value or throws CyanException, and both go through
                // deliver, so a success and a service error both reach the callback.
                try {
                    deliver(call(), null);
                } catch (CyanException e) {
                    deliver(null, e);
                }
            }
        });
    }

    private T call() throws CyanException {
        String query = encode(request.getParams());
        String url = RequestManager.applyHostSettings(request.getUrl());
        HttpRequest http = new HttpRequest();
        HttpResult result;
        if (request.getMethod() == Request.HttpMethod.POST) {
            http.setHeader("Content-Type", "application/x-www-form-urlencoded");
            result = http.post(url, query.getBytes(StandardCharsets.UTF_8));
        } else {
            // The query is joined with '&' when the url already has a '?', and with '?' otherwise.
            // For example, "a?x=1" with {p: 2} becomes "a?x=1&p=2", and no params leave the url
            // unchanged.
            result = http.get(query.length() == 0 ? url : url + (url.indexOf('?') >= 0 ? "&" : "?") + query);
        }
        if (!result.isOk()) {
            throw new CyanException(result.errorDescription == null ? "network error" : result.errorDescription,
                    NETWORK_ERROR);
        }
        try {
            JSONObject json = new JSONObject(result.dataToString());
            // A missing "error_code" counts as 0, so an answer without it is a success.
            int code = json.optInt("error_code", 0);
            if (code != 0) {
                throw new CyanException(json.optString("error_msg", ""), code);
            }
            // A request with no parser succeeds with a null result.
            return request.getParser() == null ? null : request.getParser().parse(json);
        } catch (CyanException e) {
            // Rethrown as is, so the service's own code and message aren't turned into PARSE_ERROR
            // by the catch below.
            throw e;
        } catch (Exception e) {
            // Bad JSON, or anything the parser throws, ends up here as PARSE_ERROR.
            throw new CyanException("bad answer", PARSE_ERROR);
        }
    }

    /** params as "k=v&k=v", url-encoded; empty keys and null values are left out. */
    static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // For example, {"a b": "c&d", "": 1, "k": null} encodes as "a+b=c%26d". Pairs come
                // out in the map's iteration order, which is insertion order for Request's default
                // LinkedHashMap.
                if (e.getKey() == null || e.getKey().length() == 0 || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignore) {
            // UTF-8 is always there
        }
        return sb.toString();
    }

    private void deliver(final T result, final CyanException error) {
        // With no callback the outcome is dropped, though the request was still sent.
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
