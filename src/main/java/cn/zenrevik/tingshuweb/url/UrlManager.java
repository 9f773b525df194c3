package cn.zenrevik.tingshuweb.url;

import app.ixrovik.api.ShareIdUtils;

/**
 * Addresses of the audiobook "mine" pages.
 */
public final class UrlManager {

    private UrlManager() {
    }

    /** The user's wallet (coins) page. */
    public static String getMoneyUrl() {
        return ShareIdUtils.pageUrl + "wallet";
    }
}
