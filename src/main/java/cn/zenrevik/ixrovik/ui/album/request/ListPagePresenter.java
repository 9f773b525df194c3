package cn.zenrevik.ixrovik.ui.album.request;

/**
 * Paging state of a list page: how many items exist and how many are loaded. The URL of the next
 * page is built from the loaded count.
 */
public abstract class ListPagePresenter {
    private int total;
    private int loadedCount;

    /** URL of the page that starts after offset items. */
    protected abstract String buildUrl(int offset);

    public String getUrl() {
        return buildUrl(loadedCount);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void addLoadedCount(int count) {
        loadedCount += count;
    }

    public boolean hasMore() {
        return loadedCount < total;
    }
}
