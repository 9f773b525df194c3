package app.core.ui.online.list.paging;

/**
 * What a paged list loader offers its callback after a page arrived.
 */
public interface LoadMoreController {

    /**
     * Reports how many items the page just loaded had: a full page keeps loading more when the
     * list reaches its end, fewer (or 0) marks the list complete.
     */
    void setLoadMore(int count);
}
