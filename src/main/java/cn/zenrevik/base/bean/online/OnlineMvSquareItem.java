package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * Row item of an MV square: the left and right MV of one row, and whether a divider follows.
 */
public class OnlineMvSquareItem {
    private final BaseQukuItem leftItem;
    private final BaseQukuItem rightItem;
    private final boolean divider;

    public OnlineMvSquareItem(BaseQukuItem leftItem, BaseQukuItem rightItem, boolean divider) {
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.divider = divider;
    }

    public BaseQukuItem getLeftItem() {
        return leftItem;
    }

    /** Null when the row has only one MV. */
    public BaseQukuItem getRightItem() {
        return rightItem;
    }

    public boolean hasDivider() {
        return divider;
    }
}
