package cn.zenrevik.show.netrunner;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.core.message.ObserverCenter;

/**
 * One live-show request: run it on a worker thread. It fetches the URL, reads the reply into a
 * new result of the given class and reports through {@link #onRequestSuccess} or
 * {@link #onRequestFailed}, on the worker thread or, when asked, on the main thread.
 */
public abstract class NetRequestRunner<T extends NetRequestBaseResult> implements Runnable, NetRequestCallBack<T> {

    private final String url;
    private final NetRequestType type;
    private final Class<T> resultClass;
    private final boolean callbackOnMainThread;

    public NetRequestRunner(String url, NetRequestType type, Class<T> resultClass) {
        this(url, type, resultClass, false);
    }

    /** callbackOnMainThread: report on the main thread rather than the worker thread. */
    public NetRequestRunner(String url, NetRequestType type, Class<T> resultClass, boolean callbackOnMainThread) {
        this.url = url;
        this.type = type == null ? NetRequestType.GET : type;
        this.resultClass = resultClass;
        this.callbackOnMainThread = callbackOnMainThread;
    }

    @Override
    public void run() {
        if (url == null || url.length() == 0) {
            fail("empty url", null);
            return;
        }
        HttpRequest request = new HttpRequest();
        HttpResult http = type == NetRequestType.POST ? request.post(url, new byte[0])
                : request.get(url);
        if (http == null || !http.isOk()) {
            fail(http != null && http.errorDescription != null ? http.errorDescription : "network error", null);
            return;
        }
        final T result;
        try {
            result = resultClass.newInstance();
            result.parse(http.dataToString());
        } catch (Exception e) {
            fail("bad reply", e);
            return;
        }
        if (callbackOnMainThread) {
            ObserverCenter.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onRequestSuccess(result);
                }
            });
        } else {
            onRequestSuccess(result);
        }
    }

    private void fail(final String message, final Throwable cause) {
        if (callbackOnMainThread) {
            ObserverCenter.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onRequestFailed(message, cause);
                }
            });
        } else {
            onRequestFailed(message, cause);
        }
    }
}
