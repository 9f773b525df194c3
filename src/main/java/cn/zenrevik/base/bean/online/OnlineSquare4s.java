package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Square grid with four items a row.
 */
public class OnlineSquare4s extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineSquare4s() {
        super(OnlineSectionType.SQUARE_4S);
    }
}
