/*
 * A grid section of pan-content tags that differs from its base only by the PAN_TAG_SQUARE section
 * type.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Square grid of pan-content tags.
 */
public class OnlinePanTagSquare extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlinePanTagSquare() {
        super(OnlineSectionType.PAN_TAG_SQUARE);
    }
}
