package cn.zenrevik.video.comment;

import java.lang.ref.WeakReference;

/**
 * Base of the comment list presenters: holds the view between attachView and detachView and
 * pages through the comments with {@link #load}.
 */
public abstract class CommentPresenterBase {

    private WeakReference<HttpListContract.ListView> viewRef;

    /** More comments can be loaded. */
    protected boolean hasMore = true;
    protected boolean isLoading;
    /** Offset the server gave for the next page. */
    protected int offset;
    /** Pages loaded so far. */
    protected int loadCount;

    public void attachView(HttpListContract.ListView view) {
        viewRef = new WeakReference<HttpListContract.ListView>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    protected HttpListContract.ListView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Attaches the presenter's observers. */
    public void onCreate() {
    }

    /** Detaches the presenter's observers. */
    public void onDestroy() {
    }

    /**
     * Loads page; refresh starts over, loadAll asks for all comments instead of the recommended
     * ones first.
     */
    public abstract void load(int page, boolean refresh, boolean loadAll);

    /** Loads the comments from the start. */
    public void loadFirstPage() {
        offset = 0;
        loadCount = 0;
        hasMore = true;
        load(0, true, false);
    }

    /** Loads the next page, unless one is loading or there is none. */
    public void loadMore() {
        if (isLoading || !hasMore) {
            return;
        }
        load(loadCount, false, true);
    }

    /** Loads again after a failure. */
    public void retry() {
        loadFirstPage();
    }
}
