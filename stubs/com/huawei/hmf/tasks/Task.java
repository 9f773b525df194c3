// Stand-in for HMS tasks (com.huawei.hmf.tasks.Task): a finished task holding a result or an error; listeners
// are called on the main thread, after the caller returns.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Both factories build a settled task, so each add call posts its listener once when the outcome
 * matches and drops it otherwise; isComplete is therefore always true.
 */
public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> fromResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> fromException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        if (isSuccessful()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (!isSuccessful()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }
}
