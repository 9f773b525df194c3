package cn.zenrevik.base.http;

/**
 * A listener for requests whose answer nobody reads (fire-and-forget posts such as log uploads).
 * Subclasses override the stages they care about.
 */
public class HttpResponseHandler implements HttpNotifyListener {

    @Override
    public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
    }

    @Override
    public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
    }

    @Override
    public void IHttpNotifyProgress(HttpRequest request, int current, int total, byte[] data, int length) {
    }

    @Override
    public void IHttpNotifyStart(HttpRequest request, int total, HttpResult result) {
    }
}
