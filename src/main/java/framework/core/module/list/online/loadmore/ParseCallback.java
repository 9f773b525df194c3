package framework.core.module.list.online.loadmore;

/**
 * Turns one loaded page into data and hands it to the list.
 *
 * @param <T> data of one page
 */
public interface ParseCallback<T> {

    /** Parses the text of one page; runs off the main thread. */
    T onBackgroundParser(String content) throws Exception;

    /** Receives the parsed page on the main thread; loadMore learns whether more may follow. */
    void onRequestSuccess(T result, LoadMoreView loadMore);
}
