package app.core.vip.web;

import cn.zenrevik.base.config.UrlConfig;

/**
 * Pages of the VIP service.
 */
public final class VipUrls {

    /** The page where the VIP is opened. */
    public static final String H5_PAY_URL = UrlConfig.UrlKeys.VIP_NEW_PAY_URL.getUrl() + "/andrVip.jsp";

    private VipUrls() {
    }
}
