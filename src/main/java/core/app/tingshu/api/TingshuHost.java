package core.app.tingshu.api;

import cn.zenrevik.base.config.UrlConfig;

/**
 * Host of the audiobook API, from the app's host settings (UrlConfig TS_MAIN_HOST) when first
 * used.
 */
public final class TingshuHost {

    /** Base address of the audiobook API, without a trailing slash. */
    public static final String BASE_URL = trim(UrlConfig.UrlKeys.TS_MAIN_HOST.getSafeUrl());

    private TingshuHost() {
    }

    private static String trim(String url) {
        if (url == null) {
            return "";
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
