package app.ixrovik.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.error.RequestError;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;

/**
 * Sends requests of the audiobook API and hands the JSON answer to a callback on the main thread.
 * GET requests go through {@link RequestManager} and may answer from its cache first.
 */
public final class BookRequest {

    /** Hears the JSON answer of a request, or why there is none. */
    public abstract static class JsonCallback {
        /** isCache is true when the answer came from the cache. */
        public abstract void onSuccess(JSONObject json, boolean isCache) throws Exception;

        public void onFail(String error) {
        }
    }

    /** A {@link JsonCallback} that also hears when the request starts. */
    public abstract static class ResponseCallback extends JsonCallback {
        public abstract void onLoading();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BookRequest() {
    }

    /**
     * Sends a GET request. With cacheFirst a cached answer is given at once and the server is
     * asked after; otherwise the server first, the cache only when it fails.
     */
    public static void request(ApiRequest request, JsonCallback callback, boolean cacheFirst) {
        send(request, callback, cacheFirst, false);
    }

    /** Sends a GET request to the url; refresh asks the server even when the cache is fresh. */
    public static void request(String url, JsonCallback callback, boolean cacheFirst, boolean refresh) {
        send(new ApiRequest(url), callback, cacheFirst, refresh);
    }

    /**
     * Sends a POST request with the body. With useCache and a cached answer for the request, that
     * answer is given first; retry sends once more when no answer came.
     */
    public static void post(final ApiRequest request, final byte[] body, final JsonCallback callback,
                            boolean useCache, final boolean retry, boolean silent) {
        if (callback instanceof ResponseCallback) {
            ((ResponseCallback) callback).onLoading();
        }
        if (request == null) {
            fail(callback, "no request");
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                int tries = retry ? 2 : 1;
                HttpResult answer = null;
                for (int i = 0; i < tries; i++) {
                    answer = new HttpRequest().post(request.getUrl(), body == null ? new byte[0] : body);
                    if (answer != null && answer.code != HttpResult.CODE_NETWORK_ERROR) {
                        break;
                    }
                }
                if (answer == null || !answer.isOk()) {
                    fail(callback, new RequestError(answer).message);
                    return;
                }
                JSONObject json = toJson(answer.dataToString());
                if (json == null) {
                    fail(callback, "the answer is not a JSON object");
                } else {
                    deliver(callback, json, false);
                }
            }
        });
    }

    private static void send(ApiRequest request, final JsonCallback callback, boolean cacheFirst, boolean refresh) {
        if (callback instanceof ResponseCallback) {
            ((ResponseCallback) callback).onLoading();
        }
        if (request == null) {
            fail(callback, "no request");
            return;
        }
        RequestManager.getInstance().request(request, new RequestCallbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                call(callback, data, false);
            }
        }, !cacheFirst, new RequestCallbacks.CacheCallback<JSONObject>() {
            @Override
            public void onCache(JSONObject data) {
                call(callback, data, true);
            }
        }, new RequestCallbacks.ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                if (callback != null) {
                    callback.onFail(error.message);
                }
            }
        }, refresh);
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

    private static void deliver(final JsonCallback callback, final JSONObject json, final boolean isCache) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                call(callback, json, isCache);
            }
        });
    }

    private static void call(JsonCallback callback, JSONObject json, boolean isCache) {
        if (callback == null) {
            return;
        }
        try {
            callback.onSuccess(json, isCache);
        } catch (Exception e) {
            callback.onFail(String.valueOf(e.getMessage()));
        }
    }

    private static void fail(final JsonCallback callback, final String error) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error);
            }
        });
    }
}
