package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab;

import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;

/**
 * Base of the paged personal tab presenters: loads page after page of the URL the subclass
 * builds, parses each into T and hands it to the subclass.
 *
 * @param <T> a parsed page
 */
public abstract class BasePresenter<T> implements PersonalTabContract.PersonalTabPresenter {

    /** Rows a page. */
    protected static final int PAGE_SIZE = 20;

    /** Paging state: the page to load next and the rows loaded so far. */
    public static class PageInfo {
        private final int pageSize;
        private int page = 1;
        private int loadedCount;

        PageInfo(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getLoadedCount() {
            return loadedCount;
        }

        /** Counts a loaded page of count rows; the next page follows. */
        public void addLoadedCount(int count) {
            loadedCount += count;
            page++;
        }

        public void reset() {
            page = 1;
            loadedCount = 0;
        }
    }

    protected final PageInfo pageInfo = new PageInfo(PAGE_SIZE);
    private PersonalTabContract.PersonalTabView view;
    private boolean loading;

    @Override
    public void attachView(PersonalTabContract.PersonalTabView view) {
        this.view = view;
        view.setPresenter(this);
    }

    protected PersonalTabContract.PersonalTabView getView() {
        return view;
    }

    protected boolean isViewAttached() {
        return view != null && view.isActive();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void loadData() {
        if (isViewAttached()) {
            getView().showLoadingView();
        }
        refresh();
    }

    @Override
    public void refresh() {
        pageInfo.reset();
        request(true);
    }

    @Override
    public void loadMore() {
        if (!loading) {
            request(false);
        }
    }

    private void request(final boolean isRefresh) {
        loading = true;
        onPrepare();
        String url = buildUrl(pageInfo.getPage(), pageInfo.getPageSize());
        new DataLoader<T>().load(url, new JsonCallback<T>() {
            @Override
            public T onParse(String json) throws Exception {
                return createData(json, isRefresh);
            }

            @Override
            public void onSuccess(T data) {
                loading = false;
                if (isRefresh) {
                    onRefreshSuccess(data);
                } else {
                    onLoadMoreSuccess(data);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                loading = false;
                if (isRefresh) {
                    onDataFailed(errorCode);
                } else {
                    onLoadFailed(errorCode);
                }
            }
        });
    }

    /** The URL of page pn (from 1) with rn rows. */
    abstract String buildUrl(int pn, int rn);

    /** A request is about to start. */
    abstract void onPrepare();

    /** Parses a page; isRefresh for the first page. */
    abstract T createData(String result, boolean isRefresh);

    /** The first page arrived. */
    abstract void onRefreshSuccess(T result);

    /** A next page arrived. */
    abstract void onLoadMoreSuccess(T result);

    /** The first page failed. */
    abstract void onDataFailed(int code);

    /** A next page failed. */
    abstract void onLoadFailed(int code);
}
