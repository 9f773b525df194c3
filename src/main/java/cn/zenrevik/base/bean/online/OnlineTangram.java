package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section laid out as a tangram of differently sized pictures.
 */
public class OnlineTangram extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineTangram() {
        super(OnlineSectionType.TANGRAM);
    }
}
