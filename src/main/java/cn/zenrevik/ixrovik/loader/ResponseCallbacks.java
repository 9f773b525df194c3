package cn.zenrevik.ixrovik.loader;

/**
 * Callbacks of the audiobook data loader.
 */
public interface ResponseCallbacks {

    /**
     * Hears one load: onStart before the request, onParse turns the answer into the result (off
     * the main thread), then onSuccess with the result or onFailed with an error code of
     * {@link cn.zenrevik.ixrovik.net.http.loader.DataLoader}.
     */
    interface ResponseCallback<T> {
        void onStart();

        T onParse(String json) throws Exception;

        void onSuccess(T data);

        void onFailed(int errorCode);
    }
}
