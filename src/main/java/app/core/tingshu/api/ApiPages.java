package app.core.tingshu.api;

import lib.main.tingshu.url.TingshuUrls;

/**
 * Addresses of the audiobook Weex pages of the VIP tab.
 */
public final class ApiPages {

    private ApiPages() {
    }

    public static String getVipPage() {
        return TingshuUrls.WEEX_BASE + "vip.js";
    }
}
