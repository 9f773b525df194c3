package cn.zenrevik.base.http;

/**
 * Hears the stages of an asynchronous {@link HttpClient} request, on the main thread.
 */
public interface HttpListener {

    void IHttpNotifyFailed(HttpClient client, HttpResult result);

    void IHttpNotifyFinish(HttpClient client, HttpResult result);

    void IHttpNotifyProgress(HttpClient client, int current, int total, byte[] data, int length);

    void IHttpNotifyStart(HttpClient client, int total, HttpResult result);
}
