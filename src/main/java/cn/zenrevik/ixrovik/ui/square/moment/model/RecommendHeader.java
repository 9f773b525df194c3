package cn.zenrevik.ixrovik.ui.square.moment.model;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * Head row of a followed-moments list whose content is recommended because the user follows
 * nobody yet; bound by UnAttentionDelegate.
 */
public class RecommendHeader implements SquareItem {
    public static final int TYPE = 1017;

    @Override
    public int getType() {
        return TYPE;
    }
}
