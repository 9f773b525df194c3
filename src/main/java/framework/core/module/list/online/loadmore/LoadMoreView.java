package framework.core.module.list.online.loadmore;

/**
 * The load-more end of a paged list: told how many items the page just received held, so it knows
 * whether more may follow.
 */
public interface LoadMoreView {
    void setLoadMore(int count);
}
