/*
 * A section for the recommended MVs below the MV player; construction only fixes its section type
 * to MV_RECOMMEND.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Recommended MVs under the MV player.
 */
public class OnlineMvRecommend extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineMvRecommend() {
        super(OnlineSectionType.MV_RECOMMEND);
    }
}
