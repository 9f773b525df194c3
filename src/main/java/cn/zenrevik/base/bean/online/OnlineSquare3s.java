package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Square grid with three items a row.
 */
public class OnlineSquare3s extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineSquare3s() {
        super(OnlineSectionType.SQUARE_3S);
    }
}
