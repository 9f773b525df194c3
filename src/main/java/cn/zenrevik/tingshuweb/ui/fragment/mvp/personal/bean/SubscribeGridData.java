/*
 * Groups subscribed albums into one SquareItem row of view type 1010, shown as a grid.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import java.util.ArrayList;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * A grid row of subscribed albums.
 */
public class SubscribeGridData implements SquareItem {

    public static final int TYPE = 1010;

    /**
     * Final and created empty; rows are added through the getter, which returns this same list.
     */
    private final ArrayList<SquareItem> subscribeDataArrayList = new ArrayList<>();

    @Override
    public int getType() {
        return TYPE;
    }

    public ArrayList<SquareItem> getSubscribeDataArrayList() {
        return subscribeDataArrayList;
    }
}
