/*
 * A section showing three round pictures per row; construction fixes its type to ROUND_3S and
 * nothing else.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Three round pictures a row.
 */
public class OnlineRound3s extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineRound3s() {
        super(OnlineSectionType.ROUND_3S);
    }
}
