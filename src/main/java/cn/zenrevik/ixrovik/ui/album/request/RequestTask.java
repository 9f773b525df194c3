package cn.zenrevik.ixrovik.ui.album.request;

import cn.zenrevik.ixrovik.ui.album.http.HttpRequestTask;

/**
 * One page request of a list page.
 */
public final class RequestTask {

    /** Told of a page request; the answer is parsed in onParse on the worker thread. */
    public interface Callback<T> extends HttpRequestTask.Listener<T> {
    }

    private RequestTask() {
    }
}
