package cn.zenrevik.tingshuweb.config;

import app.ixrovik.api.ShareIdUtils;

/**
 * Addresses of the audiobook pay pages.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    /** The page to buy coins with. */
    public static String getBuyCoinsUrl() {
        return ShareIdUtils.pageUrl + "coin/buy";
    }
}
