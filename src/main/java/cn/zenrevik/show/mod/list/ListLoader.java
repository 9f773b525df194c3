package cn.zenrevik.show.mod.list;

import android.widget.AbsListView;
import android.widget.ListView;

import app.core.ui.online.list.paging.LoadMoreHandle;
import app.core.ui.online.list.paging.PagedRequestCallback;
import app.core.ui.online.list.paging.UrlPager;
import core.lib.ui.common.list.loadmore.PagedLoader;
import core.lib.ui.common.list.loadmore.PagedUrlProvider;

/**
 * Loads the further pages of a list while the user scrolls to its end: the pages come from a
 * {@link UrlPager}, each is parsed and handed to the request callback, which tells whether more
 * follow. The page's own scroll listener still hears the scrolling.
 *
 * @param <T> what a page is parsed into
 */
public class ListLoader<T> {

    /** Hears a list load: loaded (with more to come or not), or failed. */
    public interface LoadListener {
        void onLoaded(boolean ok, boolean hasMore);

        /** networkUnavailable: the load failed for want of a network. */
        void onLoadFailed(boolean networkUnavailable);
    }

    private final ListView listView;
    private final AbsListView.OnScrollListener scrollListener;
    private final PagedLoader<T> loader;

    public ListLoader(ListView listView, final UrlPager pager, AbsListView.OnScrollListener scrollListener) {
        this.listView = listView;
        this.scrollListener = scrollListener;
        this.loader = new PagedLoader<T>(listView, new PagedUrlProvider(1, pager.getCacheTime()) {
            @Override
            public String giveMeRequestUrl(int pageIndex, int pageSize) {
                int index = pager.getStartIndex() + pageIndex;
                return pager.hasPage(index) ? pager.giveMeRequestUrl(index) : null;
            }
        });
    }

    /** Starts watching the list: reaching its end loads the next page. */
    public void initLoadMore() {
        if (listView == null) {
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loader.loadNextPage();
                }
            }
        });
    }

    /** Pages go to callback; it tells through the handle how many items came (0 ends the list). */
    public void setRequestCallback(final PagedRequestCallback<T> callback) {
        final LoadMoreHandle handle = new LoadMoreHandle() {
            @Override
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
                callback.onRequestSuccess(page, handle);
            }
        });
    }

    /** Stops loading. */
    public void release() {
        loader.release();
    }
}
