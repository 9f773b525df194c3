package cn.zenrevik.show.netrunner;

/** Hears the outcome of a live-show request. */
public interface NetRequestCallBack<T> {

    /** The request failed: no answer, or an answer that could not be read. */
    void onRequestFailed(String errorMsg, Throwable throwable);

    /** The server answered; the result says whether the server accepted the request. */
    void onRequestSuccess(T result);
}
