/*
 * Section whose layout kind is always COMMENT; its items and header come from BaseOnlineSection.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section of comment items.
 */
public class OnlineComment extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineComment() {
        super(OnlineSectionType.COMMENT);
    }
}
