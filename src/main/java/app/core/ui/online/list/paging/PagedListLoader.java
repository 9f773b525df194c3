package app.core.ui.online.list.paging;

import android.widget.ListView;

import core.lib.ui.common.list.loadmore.PagedLoader;

/**
 * Loads further pages of a list as the user scrolls to its end; see {@link PagedLoader}.
 *
 * @param <T> what a page is parsed into
 */
public class PagedListLoader<T> {

    private final PagedLoader<T> loader;

    public PagedListLoader(ListView listView, PageRequest request) {
        loader = new PagedLoader<>(listView, request);
    }

    /** Starts watching the list; pages go to callback with a {@link LoadMoreController}. */
    public void load(final LoadCallback<T> callback) {
        final LoadMoreController controller = new LoadMoreController() {
            public void setLoadMore(int count) {
                loader.setLoadMore(count);
            }
        };
        loader.setPageHandler(new PagedLoader.PageHandler<T>() {
            @Override
            public T parse(String content) throws Exception {
                return callback.onBackgroundParser(content);
            }

            @Override
            public void onPage(T page) {
                callback.onRequestSuccess(page, controller);
            }
        });
        loader.init();
    }

    public void release() {
        loader.release();
    }
}
