package cn.zenrevik.ixrovik.ui.album.program;

import java.util.List;

/**
 * One page of a list and the total number of items of the whole list.
 */
public class PageResult<T> {
    private int total;
    private List<T> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
