package cn.zenrevik.ixrovik.callback;

/**
 * Result of an upload or form post whose answer is JSON. Failures are reported with a code and,
 * depending on the request, a message; override what is needed.
 */
public interface JsonCallback {

    /** The useful part of the answer (a path, a message or the whole text). */
    void onSuccess(String data);

    /** Failure code (HTTP status or a request-specific code). */
    default void onError(int code) {
    }

    /** Failure message from the server or the exception. */
    default void onError(String message) {
    }

    /** Failure description sent together with onError by uploads. */
    default void onFailure(String message) {
    }
}
