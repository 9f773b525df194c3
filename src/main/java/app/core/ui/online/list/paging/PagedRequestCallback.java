package app.core.ui.online.list.paging;

/**
 * Callback of a list loader for one page: parsed on a background thread, delivered on the main
 * thread.
 *
 * @param <T> the parsed page
 */
public interface PagedRequestCallback<T> {

    /** Parses the server answer of one page; runs on a background thread. */
    T onBackgroundParser(String content) throws Exception;

    /** The parsed page, on the main thread; tell handle how many items came. */
    void onRequestSuccess(T data, LoadMoreHandle handle);
}
