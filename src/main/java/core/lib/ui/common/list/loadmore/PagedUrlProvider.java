package core.lib.ui.common.list.loadmore;

/**
 * Says where each further page of a list comes from.
 */
public abstract class PagedUrlProvider {

    private final int mPageSize;
    private final int mCacheMinutes;

    /**
     * @param pageSize     items per page; a page with fewer means the list has ended
     * @param cacheMinutes how long a fetched page may be reused, in minutes (0: never)
     */
    public PagedUrlProvider(int pageSize, int cacheMinutes) {
        mPageSize = pageSize;
        mCacheMinutes = cacheMinutes;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getCacheTime() {
        return mCacheMinutes;
    }

    /**
     * The url of a page, or null when there is none.
     *
     * @param pageIndex index of the page wanted (the first further page is 1)
     * @param pageSize  items per page
     */
    public abstract String giveMeRequestUrl(int pageIndex, int pageSize);
}
