package cn.zenrevik.base.http;

/**
 * Hears the stages of an asynchronous {@link HttpRequest}. The request calls these on the main
 * thread: start once the answer's headers are in, progress for each block of the body, then
 * finish or failed.
 */
public interface HttpNotifyListener {

    /** Failed: the request could not be sent, was refused or broke off. */
    void IHttpNotifyFailed(HttpRequest request, HttpResult result);

    /** Finished: result holds the whole answer. */
    void IHttpNotifyFinish(HttpRequest request, HttpResult result);

    /**
     * A block of the body arrived.
     *
     * @param current bytes received so far
     * @param total   total length, or -1 when the server did not say
     * @param data    the block
     * @param length  number of valid bytes in data
     */
    void IHttpNotifyProgress(HttpRequest request, int current, int total, byte[] data, int length);

    /** Started: the server answered; total is the body length, or -1 when unknown. */
    void IHttpNotifyStart(HttpRequest request, int total, HttpResult result);
}
