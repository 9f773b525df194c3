/*
 * Serializable holder for a page of square items and a total count, which is kept separately from
 * the list size.
 */
package cn.zenrevik.ixrovik.ui.square.bean;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 动态频道列表
 */
public class SquareGroup implements Serializable {
    private static final long serialVersionUID = 6771300071051889180L;
    private List<SquareItem> items ;
    private int total;


    public SquareGroup() {
        // Starts with an empty list, so getItems is not null unless setItems is given null.
        items = new ArrayList<>();
    }

    public List<SquareItem> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(List<SquareItem> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
