/*
 * Groups recommended users into one SquareItem row of view type 1016.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import java.util.ArrayList;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * A row of users recommended to follow.
 */
public class FollowRecommendListData implements SquareItem {

    public static final int TYPE = 1016;

    /**
     * Final and created empty; callers fill it through the getter, so it is never null.
     */
    private final ArrayList<SquareItem> dataArrayList = new ArrayList<>();

    @Override
    public int getType() {
        return TYPE;
    }

    public ArrayList<SquareItem> getDataArrayList() {
        return dataArrayList;
    }
}
