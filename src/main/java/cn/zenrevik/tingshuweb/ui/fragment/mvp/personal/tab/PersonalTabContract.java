package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab;

import java.util.List;

import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;

/**
 * A paged list tab of a personal page (home, moments, reviews, subscriptions, follows, fans,
 * topics). Pages name some operations in two ways; where a pair is given, a page implements one
 * of the two and the other delegates to it.
 */
public interface PersonalTabContract {

    /** Loads the pages of the tab's list. */
    interface PersonalTabPresenter {

        /** Binds the tab and hands it this presenter. */
        void attachView(PersonalTabView view);

        /** Loads the first page, showing the loading view. */
        void loadData();

        /** Loads the first page again. */
        void refresh();

        /** Loads the next page. */
        void loadMore();

        void onCreate();

        void onDestroy();
    }

    /** The tab that shows the list. */
    interface PersonalTabView {

        void setPresenter(PersonalTabPresenter presenter);

        /** Asks the presenter for the first page. */
        void loadData();

        void showLoadingView();

        void showEmptyView();

        void appendData(SquareGroup data);

        void notifyDataSetChanged();

        /** Shows the first page; hasMore tells whether more pages may be loaded. */
        default void showData(SquareGroup data, boolean hasMore) {
            showList(data, hasMore);
        }

        default void showList(SquareGroup data, boolean hasMore) {
            showData(data, hasMore);
        }

        default void showRefreshData(SquareGroup data, boolean hasMore) {
            showData(data, hasMore);
        }

        /** Shows the tip of an error code (1 Wi-Fi only, 4 and 6 empty, else network error). */
        default void showTip(int errorCode) {
            showErrorTip(errorCode);
        }

        default void showErrorTip(int errorCode) {
            showTip(errorCode);
        }

        default void showFailView(int errorCode) {
            showTip(errorCode);
        }

        /** A next page failed to load. */
        default void onLoadMoreFailed(int errorCode) {
            loadMoreFail(errorCode);
        }

        default void loadMoreFail(int errorCode) {
            onLoadMoreFailed(errorCode);
        }

        default void showLoadMoreFail(int errorCode) {
            onLoadMoreFailed(errorCode);
        }

        /** A next page was appended. */
        default void onLoadMoreComplete() {
            loadMoreComplete();
        }

        default void loadMoreComplete() {
            onLoadMoreComplete();
        }

        default void finishLoadMore() {
            onLoadMoreComplete();
        }

        /** No more pages. */
        default void onLoadMoreEnd() {
            loadMoreEnd();
        }

        default void loadMoreEnd() {
            onLoadMoreEnd();
        }

        /** Whether the tab can still be updated. */
        default boolean isActive() {
            return isViewActive();
        }

        default boolean isViewActive() {
            return isActive();
        }

        /** The rows shown, or null before the first page. */
        default List<SquareItem> getDataList() {
            return getItems();
        }

        default List<SquareItem> getItems() {
            return getDataList();
        }

        /** The tab became the one shown (also after a subscription change). */
        default void onShowTab() {
            onPageShow();
        }

        default void onPageShow() {
        }

        default void onPageHidden() {
        }

        default void onPageReset() {
        }

        /** The tab is asked to reload after a change of reviews. */
        default void onRefreshTab() {
        }

        /** The tab is asked to reload after a moment was removed. */
        default void onRefreshSelf() {
        }

        default void loadData2() {
        }

        /** A moment of the list was deleted. */
        default void refreshAfterRemove() {
            onRefreshSelf();
        }

        /** A review was added or replied to. */
        default void refreshEvaluate() {
            onRefreshTab();
        }

        /** A subscription changed. */
        default void refreshSubscribe() {
            onShowTab();
        }
    }
}
