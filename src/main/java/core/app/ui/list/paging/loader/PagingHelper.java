package core.app.ui.list.paging.loader;

/**
 * Tells a paged list whether more pages can follow: a page shorter than the page size is the last.
 */
public class PagingHelper {
    private final int pageSize;
    private boolean hasMore = true;
    private int loaded;

    /** pageSize 0: only an empty page ends the list. */
    public PagingHelper(int pageSize) {
        this.pageSize = Math.max(0, pageSize);
    }

    public PagingHelper() {
        this(0);
    }

    /** A page of count items arrived. */
    public void setLoadMore(int count) {
        loaded += Math.max(0, count);
        hasMore = pageSize > 0 ? count >= pageSize : count > 0;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Items of all pages so far. */
    public int getLoadedCount() {
        return loaded;
    }
}
