package cn.zenrevik.ixrovik.request;

import org.json.JSONObject;

import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;

/**
 * Sends the requests of the old audiobook launcher through {@link RequestManager}: answers of the
 * server go to success, a cached answer to cache (first, unless networkFirst, or when the server
 * fails), and a request with neither to error. All on the main thread.
 */
public final class TranscodeClient {

    private static final TranscodeClient INSTANCE = new TranscodeClient();

    private TranscodeClient() {
    }

    public static TranscodeClient getInstance() {
        return INSTANCE;
    }

    public void execute(ApiRequest request, RequestCallbacks.SuccessCallback<JSONObject> success,
            boolean networkFirst, RequestCallbacks.CacheCallback<JSONObject> cache,
            RequestCallbacks.ErrorCallback error) {
        RequestManager.getInstance().request(request, success, networkFirst, cache, error);
    }
}
