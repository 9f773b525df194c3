package cn.zenrevik.tingshuweb.weex;

import lib.main.tingshu.url.TingshuUrls;

/**
 * Where the audiobook home Weex page is loaded from.
 */
public final class WeexUrls {

    /** The bundle shipped in the app's assets. */
    private static final String PACKAGE_HOME = "file:///android_asset/weex/tingshu/home.js";

    private WeexUrls() {
    }

    /** The home page bundle shipped with the app. */
    public static String getPackageUrl() {
        return PACKAGE_HOME;
    }

    /** The home page bundle on the server. */
    public static String getDefaultUrl() {
        return TingshuUrls.getHomePage();
    }
}
