package cn.zenrevik.ixrovik.ui.square.moment.model;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

import java.util.List;

/**
 * One page of moments. When a recommendation card was added, the list holds one row more than
 * the moments of the page.
 */
public class MomentListResult {
    private List<SquareItem> list;
    private int total;
    private boolean hasRecommend;

    public List<SquareItem> getList() {
        return list;
    }

    public void setList(List<SquareItem> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** Paging cursor for the next request; the moment pages carry none (-1), so the pager counts pages on. */
    public int getCursor() {
        return -1;
    }

    public void setHasRecommend(boolean hasRecommend) {
        this.hasRecommend = hasRecommend;
    }

    /** Whether the list holds an extra recommendation row. */
    public boolean hasFooter() {
        return hasRecommend;
    }
}
