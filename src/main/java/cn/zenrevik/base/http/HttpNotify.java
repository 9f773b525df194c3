package cn.zenrevik.base.http;

/**
 * Hears the stages of an asynchronous {@link HttpSession} request.
 */
public interface HttpNotify {

    void IHttpNotifyStart(HttpSession session, int total, HttpResult result);

    void IHttpNotifyProgress(HttpSession session, int current, int total, byte[] data, int length);

    void IHttpNotifyFinish(HttpSession session, HttpResult result);

    void IHttpNotifyFailed(HttpSession session, HttpResult result);
}
