package cn.zenrevik.ixrovik.core.data.net;

/**
 * Paging state of a list request: the page to ask for next, how many items came back and the
 * total the server reported. A subclass builds the URL of a page by overriding one of
 * {@link #createUrl(int, int)}, {@link #buildUrl(int, int)} or {@link #getUrl(int, int)}.
 * <p>
 * The page moves on only when a page's items are reported (addCount, onPageLoaded,
 * setLoadedCount), so a failed request asks for the same page again.
 */
public abstract class PageLoader {

    private final int startPage;
    private final int pageSize;

    private int page;
    private int loadedCount;
    private int lastPageCount;
    private int total = -1;
    private int cursor = -1;

    public PageLoader(int startPage, int pageSize) {
        this.startPage = startPage;
        this.pageSize = pageSize;
        this.page = startPage;
        this.lastPageCount = pageSize;
    }

    /** URL of a page; by default the one {@link #buildUrl(int, int)} gives. */
    public String createUrl(int page, int pageSize) {
        return buildUrl(page, pageSize);
    }

    /** URL of a page; by default the one {@link #getUrl(int, int)} gives. */
    public String buildUrl(int page, int pageSize) {
        return getUrl(page, pageSize);
    }

    /** URL of a page; empty unless overridden. */
    public String getUrl(int page, int pageSize) {
        return "";
    }

    /** URL of the page to load next. */
    public String getNextUrl() {
        return createUrl(page, pageSize);
    }

    public String getNextPageUrl() {
        return getNextUrl();
    }

    /** URL of the page to load now (same as {@link #getNextUrl()}). */
    public String getCurrentPage() {
        return getNextUrl();
    }

    /** Whether more items can be loaded: fewer than the total, or the last page was full. */
    public boolean hasMore() {
        if (total >= 0) {
            return loadedCount < total;
        }
        return lastPageCount >= pageSize && lastPageCount > 0;
    }

    /** Records the items of the page just loaded and moves on to the following page. */
    public void addCount(int count) {
        int n = Math.max(0, count);
        loadedCount += n;
        lastPageCount = n;
        if (cursor >= 0) {
            page = cursor;
            cursor = -1;
        } else {
            page++;
        }
    }

    public void onPageLoaded(int count) {
        addCount(count);
    }

    public void setLoadedCount(int count) {
        addCount(count);
    }

    /** Page number the server gave for the next request; used instead of counting on. */
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Total item count reported by the server. */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /** Back to the first page with nothing loaded. */
    public void reset() {
        page = startPage;
        loadedCount = 0;
        lastPageCount = pageSize;
        total = -1;
        cursor = -1;
    }
}
