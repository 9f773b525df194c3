package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section of items laid out as a grid of squares.
 */
public class OnlineSquare extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineSquare() {
        super(OnlineSectionType.SQUARE);
    }
}
