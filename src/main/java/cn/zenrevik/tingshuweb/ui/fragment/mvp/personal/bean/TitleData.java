package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * Section title in a personal page list ("… 的动态", "… 的订阅" …) with its count and whether a
 * "more" link shows.
 */
public class TitleData implements SquareItem {

    public static final int TYPE = 1011;

    /** One of TitleAdapter's TYPE_* values. */
    public int titleType;
    public String titleName;
    public int titleNum;
    public boolean needMore;
    public boolean isSelf;
    public boolean isMain;

    @Override
    public int getType() {
        return TYPE;
    }
}
