/*
 * A section of MV items; it does nothing beyond fixing the section type to MV.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section of MV items.
 */
public class OnlineMv extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineMv() {
        super(OnlineSectionType.MV);
    }
}
