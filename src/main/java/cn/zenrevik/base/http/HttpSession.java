package cn.zenrevik.base.http;

import cn.zenrevik.base.utils.ThreadUtils;

/**
 * One HTTP session on top of {@link HttpRequest}: a synchronous GET, or a background GET that
 * reports to an {@link HttpNotify}, on the main thread unless told otherwise.
 */
public class HttpSession {

    private final HttpRequest request = new HttpRequest();
    private boolean callbackOnMainThread = true;

    public HttpSession() {
    }

    public void setTimeout(long timeoutMs) {
        request.setTimeout(timeoutMs);
    }

    /** When false, the background GET reports on its worker thread. */
    public void setCallbackOnMainThread(boolean onMainThread) {
        callbackOnMainThread = onMainThread;
    }

    public void cancel() {
        request.cancel();
    }

    /** GETs url; never null. The info holds the HTTP status (negative without an answer) and the body. */
    public ErrorInfo get(String url) {
        HttpResult result = request.get(url);
        ErrorInfo info = new ErrorInfo(result.code, result.data);
        info.message = result.errorDescription;
        return info;
    }

    /** GETs url in the background and reports to notify. */
    public void asyncGet(final String url, final HttpNotify notify) {
        final HttpNotifyListener listener = notify == null ? null : new HttpNotifyListener() {
            @Override
            public void IHttpNotifyFailed(HttpRequest r, HttpResult result) {
                notify.IHttpNotifyFailed(HttpSession.this, result);
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest r, HttpResult result) {
                notify.IHttpNotifyFinish(HttpSession.this, result);
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest r, int current, int total, byte[] data, int length) {
                notify.IHttpNotifyProgress(HttpSession.this, current, total, data, length);
            }

            @Override
            public void IHttpNotifyStart(HttpRequest r, int total, HttpResult result) {
                notify.IHttpNotifyStart(HttpSession.this, total, result);
            }
        };
        if (callbackOnMainThread) {
            request.setSynchronous(false);
            request.asyncGet(url, listener);
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                request.setSynchronous(true);
                request.asyncGet(url, listener);
            }
        });
    }
}
