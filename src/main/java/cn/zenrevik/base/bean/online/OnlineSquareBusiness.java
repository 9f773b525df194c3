package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Square grid of business entries (ring tone zone, flow packages and the like).
 */
public class OnlineSquareBusiness extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineSquareBusiness() {
        super(OnlineSectionType.BUSINESS);
    }
}
