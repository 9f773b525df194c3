package cn.zenrevik.ixrovik.cyan.android.sdk.http;

import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;

/**
 * Hears the answer of a comment service request, on the main thread.
 *
 * @param <T> the parsed answer
 */
public interface Callback<T> {
    void onError(CyanException e);

    void onSuccess(T result);
}
