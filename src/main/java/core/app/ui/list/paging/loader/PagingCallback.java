package core.app.ui.list.paging.loader;

/**
 * Turns one loaded page into data and hands it to the list.
 *
 * @param <T> data of one page
 */
public interface PagingCallback<T> {

    /** Parses the text of one page; runs off the main thread. */
    T onBackgroundParser(String content) throws Exception;

    /** Receives the parsed page on the main thread; helper learns whether more may follow. */
    void onRequestSuccess(T data, PagingHelper helper);
}
