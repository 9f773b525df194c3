package cn.zenrevik.ixrovik.net.http.loader;

/**
 * Callback of a JSON request: onStart before the request, onParse turns the response body into
 * the result (off the main thread), then onSuccess with the result or onFailed with an error
 * code.
 *
 * @param <T> the parsed result
 */
public abstract class JsonCallback<T> {

    /** The request is about to start. */
    public void onStart() {
    }

    /** Parses the response body; a thrown exception counts as a failure. */
    public abstract T onParse(String json) throws Exception;

    /** The parsed result. */
    public abstract void onSuccess(T data);

    /** The request or the parsing failed. */
    public void onFailed(int errorCode) {
    }
}
