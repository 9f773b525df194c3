package cn.zenrevik.ixrovik.net;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.ixrovik.error.RequestError;

/**
 * Callbacks of {@link RequestManager}. They are called on the main thread.
 */
public interface RequestCallbacks {

    /** The server answered; data is the answer. */
    interface SuccessCallback<T> {
        void onSuccess(T data);
    }

    /** A cached answer was found; data is the cached answer. */
    interface CacheCallback<T> {
        void onCache(T data);
    }

    /** The answer the request ends with, from the server or from the cache. */
    interface ResultCallback<T> {
        void onResult(T data);
    }

    /**
     * The server could not be asked or gave no usable answer. Override either method: the one
     * taking the {@link HttpResult} passes it on as a {@link RequestError}.
     */
    interface ErrorCallback {
        default void onError(HttpResult result) {
            onError(new RequestError(result));
        }

        default void onError(RequestError error) {
        }
    }

    /** Same as {@link SuccessCallback}. */
    interface OnSuccess<T> extends SuccessCallback<T> {
    }

    /** Same as {@link CacheCallback}. */
    interface OnCache<T> extends CacheCallback<T> {
    }

    /** Same as {@link ErrorCallback}. */
    interface OnError extends ErrorCallback {
    }
}
