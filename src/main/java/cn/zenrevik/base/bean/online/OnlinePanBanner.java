package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Banner section of the pan-content (radio program) pages.
 */
public class OnlinePanBanner extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlinePanBanner() {
        super(OnlineSectionType.PAN_BANNER);
    }
}
