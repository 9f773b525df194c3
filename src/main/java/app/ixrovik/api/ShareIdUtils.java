package app.ixrovik.api;

import core.app.tingshu.api.TingshuHost;

/**
 * Addresses of the audiobook web pages that are shared or opened in a web view. The debug
 * settings may move them to another host.
 */
public final class ShareIdUtils {

    public static String homeUrl = TingshuHost.BASE_URL + "/h5/";
    public static String bookDetailUrl = TingshuHost.BASE_URL + "/h5/album?id=";
    public static String pageUrl = TingshuHost.BASE_URL + "/h5/page/";
    public static String apiUrl = TingshuHost.BASE_URL + "/v2/api/";
    public static String assetUrl = TingshuHost.BASE_URL + "/h5/asset/";
    public static String staticUrl = TingshuHost.BASE_URL + "/static/";

    private ShareIdUtils() {
    }

    /** The share page of a book. */
    public static String getShareUrl(String bookId) {
        return bookDetailUrl + bookId;
    }

    public static String getShareUrl(long bookId) {
        return getShareUrl(String.valueOf(bookId));
    }

    public static String getBookShareUrl(String bookId) {
        return getShareUrl(bookId);
    }

    public static String getTopicShareUrl(String topicId) {
        return pageUrl + "topic?id=" + topicId;
    }

    public static String getTopicShareUrl(long topicId) {
        return getTopicShareUrl(String.valueOf(topicId));
    }

    public static String getMomentShareUrl(long momentId) {
        return pageUrl + "moment?id=" + momentId;
    }

    /** The page that sells the audiobook VIP membership. */
    public static String getOpenVipUrl() {
        return pageUrl + "vip?from=app";
    }
}
