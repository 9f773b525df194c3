package cn.zenrevik.base.bean.vipnew;

import app.vip.charge.PayConstants;

/**
 * Charge entries of one quality level for playing.
 */
public class ListenAuthInfo extends QualityAuthInfo {

    public ListenAuthInfo(PayConstants.QualityLevel level) {
        super(level);
    }
}
