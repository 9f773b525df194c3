package core.lib.ui.common.list.loadmore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import app.core.ui.online.list.paging.LoadMoreController;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import framework.core.module.list.online.loadmore.LoadMoreView;
import framework.core.module.list.online.loadmore.ParseCallback;

/**
 * Loads further pages of a list as the user scrolls to its end. The first page is the caller's;
 * when the last row comes into view, the next page's url is asked of the
 * {@link PagedUrlProvider}, fetched and parsed in the background, and handed to the callback on
 * the main thread. The callback then tells how many items the page had
 * ({@code setLoadMore(count)}); a page shorter than the page size ends the list.
 *
 * @param <T> what a page is parsed into
 */
public class PagedLoader<T> {

    /** What to do with a page; the other loaders of the app plug in here. */
    public interface PageHandler<T> {
        /** Parses the page's text, in the background. */
        T parse(String content) throws Exception;

        /** Hands the parsed page on, on the main thread. */
        void onPage(T page);
    }

    private final ListView listView;
    private final PagedUrlProvider provider;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PageHandler<T> handler;
    private int nextPage = 1;
    private boolean loading;
    private boolean hasMore = true;
    private volatile boolean released;
    private HttpRequest request;

    public PagedLoader(ListView listView, PagedUrlProvider provider) {
        this.listView = listView;
        this.provider = provider;
    }

    /** Starts watching the list's scrolling. */
    public void init() {
        if (listView == null) {
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
    }

    /** Pages go to callback, which is given a {@link LoadMoreController}. */
    public void setParserCallback(final ParserCallback<T> callback) {
        final LoadMoreController controller = new LoadMoreController() {
            public void setLoadMore(int count) {
                PagedLoader.this.setLoadMore(count);
            }
        };
        setPageHandler(new PageHandler<T>() {
            @Override
            public T parse(String content) throws Exception {
                return callback.onBackgroundParser(content);
            }

            @Override
            public void onPage(T page) {
                callback.onRequestSuccess(page, controller);
            }
        });
    }

    /** Pages go to callback, which is given a {@link LoadMoreView}. */
    public void setCallback(final ParseCallback<T> callback) {
        final LoadMoreView view = new LoadMoreView() {
            public void setLoadMore(int count) {
                PagedLoader.this.setLoadMore(count);
            }
        };
        setPageHandler(new PageHandler<T>() {
            @Override
            public T parse(String content) throws Exception {
                return callback.onBackgroundParser(content);
            }

            @Override
            public void onPage(T page) {
                callback.onRequestSuccess(page, view);
            }
        });
    }

    public void setPageHandler(PageHandler<T> handler) {
        this.handler = handler;
    }

    /** Records the size of the page just received: fewer than the page size ends the list. */
    public void setLoadMore(int count) {
        hasMore = count >= provider.getPageSize() && count > 0;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Stops loading; a page on its way is dropped. */
    public void release() {
        released = true;
        if (request != null) {
            request.cancel();
        }
    }

    /** Fetches the next page unless one is on its way, the list has ended or no handler is set. */
    public void loadNextPage() {
        if (loading || !hasMore || released || handler == null || provider == null) {
            return;
        }
        final String url = provider.giveMeRequestUrl(nextPage, provider.getPageSize());
        if (TextUtils.isEmpty(url)) {
            hasMore = false;
            return;
        }
        loading = true;
        final PageHandler<T> h = handler;
        final HttpRequest req = new HttpRequest();
        req.setCacheEnabled(provider.getCacheTime() > 0);
        request = req;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = req.get(url);
                T page = null;
                boolean ok = false;
                if (result.isOk()) {
                    try {
                        page = h.parse(result.dataToString());
                        ok = true;
                    } catch (Exception e) {
                        ok = false;
                    }
                }
                final boolean success = ok;
                final T parsed = page;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (released) {
                            return;
                        }
                        if (success) {
                            nextPage++;
                            h.onPage(parsed);
                        }
                    }
                });
            }
        });
    }
}
