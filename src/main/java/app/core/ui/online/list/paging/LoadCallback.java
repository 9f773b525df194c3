package app.core.ui.online.list.paging;

/**
 * Callback of a paged list loader: parses a page on a background thread, then gets the parsed
 * page on the main thread.
 *
 * @param <T> the parsed page
 */
public interface LoadCallback<T> {

    /** Parses the server answer of one page; runs on a background thread. */
    T onBackgroundParser(String content) throws Exception;

    /** The parsed page, on the main thread; report its size to controller. */
    void onRequestSuccess(T data, LoadMoreController controller);
}
