package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.ui.album.http.HttpRequestTask;

import java.util.Map;

/**
 * Fetches a url in the background and has the listener parse the answer there: onStart, then
 * onSuccess with the parsed value or onFailed with {@link #FAIL_NETWORK} or {@link #FAIL_PARSE},
 * all on the main thread.
 *
 * @param <T> what the listener parses the answer into
 */
public class HttpRequester<T> {

    /** The request got no 2xx answer. */
    public static final int FAIL_NETWORK = 1;
    /** The answer could not be parsed. */
    public static final int FAIL_PARSE = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest request = new HttpRequest();

    public HttpRequester() {
    }

    public static String buildUrlWithParams(String url, Map<String, ?> params) {
        return HttpUrlBuilder.build(url, params);
    }

    public void cancel() {
        request.cancel();
    }

    public void request(final String url, final HttpRequestTask.Listener<T> listener) {
        if (listener != null) {
            listener.onStart();
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = request.get(url);
                if (listener == null || request.isCancel()) {
                    return;
                }
                if (!result.isOk()) {
                    postFailed(listener, FAIL_NETWORK);
                    return;
                }
                final T value;
                try {
                    value = listener.onParse(result.dataToString());
                } catch (Exception e) {
                    postFailed(listener, FAIL_PARSE);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.isCancel()) {
                            listener.onSuccess(value);
                        }
                    }
                });
            }
        });
    }

    private void postFailed(final HttpRequestTask.Listener<T> listener, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCancel()) {
                    listener.onFailed(type);
                }
            }
        });
    }
}
