package cn.zenrevik.ixrovik.net.http.loader;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.common.data.loader.CachePolicy;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.loader.CacheConfig;
import cn.zenrevik.ixrovik.loader.ResponseCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads one url of the audiobook server and hands the answer to a callback: onStart on the
 * calling thread, the parse on a network thread, then onSuccess or onFailed on the main thread.
 *
 * <p>With a cache policy, a fresh cached answer is used instead of the server, and a parsed
 * server answer is cached under the policy's category. A parse that gives null fails with
 * {@link #ERROR_EMPTY}; an empty list is an answer like any other.
 *
 * @param <T> the parsed result
 */
public class DataLoader<T> {
    /** The server could not be reached. */
    public static final int ERROR_NETWORK = 1;
    /** The server answered with an error status. */
    public static final int ERROR_SERVER = 2;
    /** The answer could not be parsed. */
    public static final int ERROR_PARSE = 3;
    /** The answer held no data. */
    public static final int ERROR_EMPTY = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean post;
    private byte[] postData;

    public DataLoader() {
    }

    /** post true sends data as the body of a POST; false sends a GET. */
    public void setPostData(boolean post, byte[] data) {
        this.post = post;
        this.postData = data;
    }

    /** Headers sent with the request. */
    public void setHeaders(Map<String, String> headers) {
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void load(String url, JsonCallback<T> callback) {
        start(url, null, wrap(callback));
    }

    public void load(String url, ResponseCallbacks.ResponseCallback<T> callback) {
        start(url, null, wrap(callback));
    }

    public void load(String url, CachePolicy policy, JsonCallback<T> callback) {
        start(url, policy, wrap(callback));
    }

    public void loadWithCache(String url, CacheConfig config, ResponseCallbacks.ResponseCallback<T> callback) {
        start(url, config, wrap(callback));
    }

    public void request(String url, JsonCallback<T> callback) {
        load(url, callback);
    }

    // ------------------------------------------------------------------ work

    private void start(final String url, final CachePolicy policy, final ResponseCallbacks.ResponseCallback<T> callback) {
        callback.onStart();
        final Map<String, String> sendHeaders = new LinkedHashMap<>(headers);
        final boolean sendPost = post;
        final byte[] body = postData;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                String key = url;
                if (policy != null) {
                    CacheManager cm = CacheManager.getInstance();
                    if (!cm.isOutOfTime(policy.getCategory(), key)) {
                        String cached = cm.getString(policy.getCategory(), key);
                        if (cached != null && finish(cached, callback) == 0) {
                            return;
                        }
                    }
                }
                HttpRequest http = new HttpRequest();
                http.addHeaders(sendHeaders);
                String realUrl = RequestManager.applyHostSettings(url);
                HttpResult result = sendPost ? http.post(realUrl, body == null ? new byte[0] : body) : http.get(realUrl);
                if (!result.isOk()) {
                    fail(callback, result.code < 0 ? ERROR_NETWORK : ERROR_SERVER);
                    return;
                }
                String text = result.dataToString();
                int error = finish(text, callback);
                if (error == 0 && policy != null && text != null) {
                    CacheManager.getInstance().put(policy.getCategory(), policy.getGranularity(),
                            policy.getCount(), key, text);
                } else if (error != 0) {
                    fail(callback, error);
                }
            }
        });
    }

    /** Parses text and reports the result; returns 0, or the error code without reporting it. */
    private int finish(String text, final ResponseCallbacks.ResponseCallback<T> callback) {
        final T data;
        try {
            data = callback.onParse(text);
        } catch (Exception e) {
            return ERROR_PARSE;
        }
        if (data == null) {
            return ERROR_EMPTY;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
        return 0;
    }

    private void fail(final ResponseCallbacks.ResponseCallback<T> callback, final int error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(error);
            }
        });
    }

    private static <T> ResponseCallbacks.ResponseCallback<T> wrap(final ResponseCallbacks.ResponseCallback<T> callback) {
        if (callback != null) {
            return callback;
        }
        return wrap((JsonCallback<T>) null);
    }

    private static <T> ResponseCallbacks.ResponseCallback<T> wrap(final JsonCallback<T> callback) {
        return new ResponseCallbacks.ResponseCallback<T>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public T onParse(String json) throws Exception {
                return callback == null ? null : callback.onParse(json);
            }

            @Override
            public void onSuccess(T data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }
        };
    }
}
