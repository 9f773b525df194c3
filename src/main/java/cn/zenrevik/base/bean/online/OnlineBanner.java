/*
 * Section whose layout kind is always BANNER; its items and header fields come from
 * BaseOnlineSection.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section of rotating banner pictures.
 */
public class OnlineBanner extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineBanner() {
        super(OnlineSectionType.BANNER);
    }
}
