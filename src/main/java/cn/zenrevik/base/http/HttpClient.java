package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.utils.ThreadUtils;

import java.net.Proxy;

/**
 * A small HTTP client for callers that want a string back: synchronous calls return an
 * {@link HttpResponse}; the static calls fetch in the background and answer a
 * {@link RequestCallback} on the main thread. The work is done by {@link HttpRequest}.
 */
public class HttpClient {

    /** Answer of a background GET, on the main thread. */
    public interface RequestCallback {
        /** The server answered 2xx; body is the answer as UTF-8 text. */
        void onSuccess(String body);

        /** The request failed; errorInfo holds the code (negative without an answer) and body. */
        void onFail(ErrorInfo errorInfo);
    }

    private final HttpRequest request = new HttpRequest();

    public HttpClient() {
    }

    public void setTimeout(long timeoutMs) {
        request.setTimeout(timeoutMs);
    }

    public void setProxy(Proxy proxy) {
        request.setProxy(proxy);
    }

    public void cancel() {
        request.cancel();
    }

    /** GETs url; never null. */
    public HttpResponse execute(String url) {
        return request.execute(url);
    }

    public HttpResponse get(String url) {
        return execute(url);
    }

    /** POSTs body to url; never null. */
    public HttpResponse post(String url, byte[] body) {
        return (HttpResponse) request.post(url, body);
    }

    /** GETs url; the body is in the result's data. Never null. */
    public HttpResult download(String url) {
        return execute(url);
    }

    /** GETs url into the file at path; true when saved whole. */
    public boolean downloadFile(String url, String path) {
        return request.download(url, path);
    }

    /** GETs url into the file at path in the background, reporting to listener on the main thread. */
    public void download(String url, String path, final HttpListener listener) {
        request.download(url, path, listener == null ? null : new HttpNotifyListener() {
            @Override
            public void IHttpNotifyFailed(HttpRequest r, HttpResult result) {
                listener.IHttpNotifyFailed(HttpClient.this, result);
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest r, HttpResult result) {
                listener.IHttpNotifyFinish(HttpClient.this, result);
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest r, int current, int total, byte[] data, int length) {
                listener.IHttpNotifyProgress(HttpClient.this, current, total, data, length);
            }

            @Override
            public void IHttpNotifyStart(HttpRequest r, int total, HttpResult result) {
                listener.IHttpNotifyStart(HttpClient.this, total, result);
            }
        });
    }

    /** GETs url in the background and answers callback on the main thread. */
    public static void get(final String url, final RequestCallback callback) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().get(url);
                if (callback == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOk()) {
                            callback.onSuccess(result.dataToString());
                        } else {
                            ErrorInfo info = new ErrorInfo(result.code, result.data);
                            info.message = result.errorDescription;
                            callback.onFail(info);
                        }
                    }
                });
            }
        });
    }

    public static void request(String url, RequestCallback callback) {
        get(url, callback);
    }

    public static void asyncGet(String url, RequestCallback callback) {
        get(url, callback);
    }

    public static void requestAsync(String url, RequestCallback callback) {
        get(url, callback);
    }
}
