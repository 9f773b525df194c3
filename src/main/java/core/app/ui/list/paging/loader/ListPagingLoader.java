package core.app.ui.list.paging.loader;

import android.widget.ListView;

import app.core.ui.online.list.paging.PageRequest;
import core.lib.ui.common.list.loadmore.PagedLoader;

/**
 * Loads further pages of a list as the user scrolls to its end; see {@link PagedLoader}.
 *
 * @param <T> what a page is parsed into
 */
public class ListPagingLoader<T> {

    private final PagedLoader<T> loader;

    public ListPagingLoader(ListView listView, PageRequest request) {
        loader = new PagedLoader<>(listView, request);
    }

    /** Starts watching the list's scrolling. */
    public void init() {
        loader.init();
    }

    /** Pages go to callback, which is given a {@link PagingHelper}. */
    public void setCallback(final PagingCallback<T> callback) {
        final PagingHelper helper = new PagingHelper() {
            @Override
            public void setLoadMore(int count) {
                super.setLoadMore(count);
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
                callback.onRequestSuccess(page, helper);
            }
        });
    }

    public void release() {
        loader.release();
    }
}
