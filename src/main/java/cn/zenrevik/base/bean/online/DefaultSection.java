package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * A section with no layout of its own: the feed cache and plain parsers collect items in it.
 */
public class DefaultSection extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public DefaultSection() {
        super(OnlineSectionType.DEFAULT);
    }
}
