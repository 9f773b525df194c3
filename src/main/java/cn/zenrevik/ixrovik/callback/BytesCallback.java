package cn.zenrevik.ixrovik.callback;

/**
 * Result of an HTTP request whose answer is read as bytes.
 */
public interface BytesCallback {

    /** The answer body (status 200). */
    void onSuccess(byte[] data);

    /** The HTTP status, or 4 (no answer) / 5 (request failed). */
    void onError(int code);
}
