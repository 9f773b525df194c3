package app.core.ui.online.list.paging;

/**
 * Says where each of a known number of pages comes from.
 */
public abstract class UrlPager {

    private final int mStartIndex;
    private final int mPageCount;
    private final int mCacheMinutes;

    /**
     * @param startIndex   index of the first page
     * @param pageCount    number of pages there are
     * @param cacheMinutes how long a fetched page may be reused, in minutes (0: never)
     */
    public UrlPager(int startIndex, int pageCount, int cacheMinutes) {
        mStartIndex = startIndex;
        mPageCount = pageCount;
        mCacheMinutes = cacheMinutes;
    }

    public int getStartIndex() {
        return mStartIndex;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCacheTime() {
        return mCacheMinutes;
    }

    /** True when index names a page there is. */
    public boolean hasPage(int index) {
        return index >= mStartIndex && index < mStartIndex + mPageCount;
    }

    /** The url of page index, or null when there is none. */
    public abstract String giveMeRequestUrl(int index);
}
