/*
 * Section whose layout kind is always EXTENSION; its items and header fields come from
 * BaseOnlineSection.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section of partner promotions.
 */
public class OnlineExtension extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineExtension() {
        super(OnlineSectionType.EXTENSION);
    }
}
