package lib.main.tingshu.url;

import core.app.tingshu.api.TingshuHost;

/**
 * Addresses of the audiobook Weex pages.
 */
public final class TingshuUrls {

    /** Where the Weex bundles of the audiobook pages are served. */
    public static final String WEEX_BASE = TingshuHost.BASE_URL + "/weex/tingshu/";

    private TingshuUrls() {
    }

    public static String getHomePage() {
        return WEEX_BASE + "home.js";
    }

    public static String getMinePage() {
        return WEEX_BASE + "mine.js";
    }

    /** The user's packages (bought albums, coupons). */
    public static String getMinePackagePage() {
        return WEEX_BASE + "minePackage.js";
    }
}
