package cn.zenrevik.base.bean.vipnew;

import app.vip.charge.PayConstants;

/**
 * Charge entries of one quality level for downloading.
 */
public class DownloadAuthInfo extends QualityAuthInfo {

    public DownloadAuthInfo(PayConstants.QualityLevel level) {
        super(level);
    }
}
