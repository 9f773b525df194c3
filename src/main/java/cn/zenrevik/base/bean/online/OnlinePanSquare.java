/*
 * A grid section of pan-content programs; its one behaviour is fixing the section type to
 * PAN_SQUARE.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Square grid of pan-content programs.
 */
public class OnlinePanSquare extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlinePanSquare() {
        super(OnlineSectionType.PAN_SQUARE);
    }
}
