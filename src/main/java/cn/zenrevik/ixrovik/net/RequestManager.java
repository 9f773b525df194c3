package cn.zenrevik.ixrovik.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.db.CacheManager;

import org.json.JSONObject;

/**
 * Sends {@link ApiRequest}s of the audiobook api in the background and answers on the main thread
 * with the answer parsed as a JSON object.
 *
 * <p>An answer of a cacheable request is kept in the cache category {@link #CACHE_CATEGORY} for
 * the request's {@link ApiRequest#getCacheExpire() minutes}. Two orders exist:
 * <ul>
 * <li>cache first (networkFirst false): a cached answer goes to the cache callback at once; a
 * fresh one ends the request, else the server is asked too and its answer goes to the success
 * callback, or its failure to the error callback;</li>
 * <li>network first (networkFirst true): the server is asked; when it fails, a cached answer goes
 * to the cache callback instead of the error.</li>
 * </ul>
 */
public class RequestManager {
    /** Cache category of the answers. */
    public static final String CACHE_CATEGORY = "HTTP_CACHE";
    private static final int MINUTE = 60;

    private static volatile RequestManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (sInstance == null) {
            synchronized (RequestManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The url with its host replaced where the app's host settings name one for it: the host file
     * ({@link UrlConfig.ConfigManager}) may hold an entry keyed by the host of the url
     * ("api.audiobook.example") whose value is the host to use instead ("localhost:8080", with or
     * without a scheme). Other urls come back unchanged.
     */
    public static String applyHostSettings(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0) {
            return url;
        }
        int hostStart = schemeEnd + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        String value;
        try {
            value = UrlConfig.configManager.getConfig().getString(host);
        } catch (RuntimeException e) {
            return url;
        }
        if (TextUtils.isEmpty(value)) {
            return url;
        }
        value = value.trim();
        String scheme = url.substring(0, schemeEnd);
        int valueSchemeEnd = value.indexOf("://");
        if (valueSchemeEnd > 0) {
            scheme = value.substring(0, valueSchemeEnd);
            value = value.substring(valueSchemeEnd + 3);
        }
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return scheme + "://" + value + url.substring(hostEnd);
    }

    // ------------------------------------------------------------------ the callers' orders

    public void request(ApiRequest request, RequestCallbacks.SuccessCallback<JSONObject> success, boolean networkFirst,
                        RequestCallbacks.CacheCallback<JSONObject> cache, RequestCallbacks.ErrorCallback error) {
        send(request, success, networkFirst, cache, null, error, false);
    }

    public void request(ApiRequest request, RequestCallbacks.CacheCallback<JSONObject> cache, boolean networkFirst,
                        RequestCallbacks.SuccessCallback<JSONObject> success, RequestCallbacks.ErrorCallback error) {
        send(request, success, networkFirst, cache, null, error, false);
    }

    /** As the 5-argument request; refresh true asks the server even when the cached answer is fresh. */
    public void request(ApiRequest request, RequestCallbacks.SuccessCallback<JSONObject> success, boolean networkFirst,
                        RequestCallbacks.CacheCallback<JSONObject> cache, RequestCallbacks.ErrorCallback error,
                        boolean refresh) {
        send(request, success, networkFirst, cache, null, error, refresh);
    }

    /** A plain url, sent with no cache. */
    public void request(String url, RequestCallbacks.SuccessCallback<JSONObject> success, boolean networkFirst,
                        RequestCallbacks.CacheCallback<JSONObject> cache, RequestCallbacks.ErrorCallback error) {
        send(new ApiRequest(url), success, networkFirst, cache, null, error, false);
    }

    public void sendRequest(ApiRequest request, RequestCallbacks.SuccessCallback<JSONObject> success, boolean networkFirst,
                            RequestCallbacks.CacheCallback<JSONObject> cache, RequestCallbacks.ErrorCallback error) {
        send(request, success, networkFirst, cache, null, error, false);
    }

    /** result hears the answer the request ends with, whether from the server or the cache. */
    public void sendRequest(ApiRequest request, RequestCallbacks.SuccessCallback<JSONObject> success, boolean networkFirst,
                            RequestCallbacks.ResultCallback<JSONObject> result, RequestCallbacks.ErrorCallback error) {
        send(request, success, networkFirst, null, result, error, false);
    }

    // ------------------------------------------------------------------ work

    private void send(final ApiRequest request, final RequestCallbacks.SuccessCallback<JSONObject> success,
                      final boolean networkFirst, final RequestCallbacks.CacheCallback<JSONObject> cache,
                      final RequestCallbacks.ResultCallback<JSONObject> result,
                      final RequestCallbacks.ErrorCallback error, final boolean refresh) {
        if (request == null) {
            HttpResult bad = new HttpResult();
            bad.code = HttpResult.CODE_BAD_URL;
            bad.errorDescription = "no request";
            deliverError(error, bad);
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject cached = null;
                boolean fresh = false;
                if (request.isCacheable()) {
                    CacheManager cm = CacheManager.getInstance();
                    cached = toJson(cm.getString(CACHE_CATEGORY, request.getCacheKey()));
                    fresh = cached != null && !cm.isOutOfTime(CACHE_CATEGORY, request.getCacheKey());
                }
                if (!networkFirst && cached != null) {
                    deliverCache(cache, result, cached);
                    if (fresh && !refresh) {
                        return;
                    }
                }
                HttpResult answer = fetch(request);
                JSONObject json = answer.isOk() ? toJson(answer.dataToString()) : null;
                if (json != null) {
                    if (request.isCacheable() && request.getCacheExpire() > 0) {
                        CacheManager.getInstance().put(CACHE_CATEGORY, MINUTE, request.getCacheExpire(),
                                request.getCacheKey(), answer.data);
                    }
                    deliverSuccess(success, result, json);
                    return;
                }
                if (answer.isOk()) {
                    answer.errorDescription = "the answer is not a JSON object";
                }
                if (networkFirst && cached != null) {
                    deliverCache(cache, result, cached);
                    return;
                }
                deliverError(error, answer);
            }
        });
    }

    /** Fetches the request, trying again while no answer comes, up to its retry count. */
    private static HttpResult fetch(ApiRequest request) {
        String url = request.getUrl();
        HttpResult answer = null;
        for (int i = 0; i < request.getRetryCount(); i++) {
            HttpRequest http = new HttpRequest();
            http.setRetry(false);
            answer = request.getMethod() == ApiRequest.METHOD_POST ? http.post(url, new byte[0]) : http.get(url);
            if (answer.code != HttpResult.CODE_NETWORK_ERROR) {
                break;
            }
        }
        return answer;
    }

    private static JSONObject toJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private void deliverSuccess(final RequestCallbacks.SuccessCallback<JSONObject> success,
                                final RequestCallbacks.ResultCallback<JSONObject> result, final JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success != null) {
                    success.onSuccess(json);
                }
                if (result != null) {
                    result.onResult(json);
                }
            }
        });
    }

    private void deliverCache(final RequestCallbacks.CacheCallback<JSONObject> cache,
                              final RequestCallbacks.ResultCallback<JSONObject> result, final JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cache != null) {
                    cache.onCache(json);
                }
                if (result != null) {
                    result.onResult(json);
                }
            }
        });
    }

    private void deliverError(final RequestCallbacks.ErrorCallback error, final HttpResult answer) {
        if (error == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                error.onError(answer);
            }
        });
    }
}
