package cn.zenrevik.tingshuweb.net;

import app.ixrovik.api.IxrovikUrls;
import core.app.tingshu.api.TingshuHost;

/**
 * Builds addresses of the audiobook web data.
 */
public final class WebUrlBuilder {

    private final StringBuilder url;

    private WebUrlBuilder(String base) {
        this.url = new StringBuilder(base);
    }

    /** The page data of a category. */
    public static WebUrlBuilder forCategory(int categoryId) {
        WebUrlBuilder builder = new WebUrlBuilder(TingshuHost.BASE_URL + "/v2/api/category/page?");
        builder.url.append("id=").append(categoryId).append('&').append(IxrovikUrls.getCommonParams());
        return builder;
    }

    public String toUrl() {
        return url.toString();
    }

    /** A path of the server as a full address; full addresses come back unchanged. */
    public static String toFullUrl(String path) {
        if (path == null || path.length() == 0 || path.contains("://")) {
            return path;
        }
        return TingshuHost.BASE_URL + (path.startsWith("/") ? path : "/" + path);
    }
}
