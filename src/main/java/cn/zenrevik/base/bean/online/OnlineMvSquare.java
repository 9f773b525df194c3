package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * MV items laid out two a row.
 */
public class OnlineMvSquare extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineMvSquare() {
        super(OnlineSectionType.MV_SQUARE);
    }
}
