package cn.zenrevik.ixrovik.ui.album.http;

/**
 * A background request whose answer the listener parses (see
 * {@link cn.zenrevik.base.http.HttpRequester}).
 */
public final class HttpRequestTask {

    /**
     * Told of a request: onStart, then onParse on the worker thread, then onSuccess with the
     * parsed value or onFailed with the failure type, on the main thread.
     */
    public interface Listener<T> {
        void onStart();

        T onParse(String response) throws Exception;

        void onSuccess(T result);

        void onFailed(int errorType);
    }

    private HttpRequestTask() {
    }
}
