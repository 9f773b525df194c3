/*
 * Builds the list requests of the older audiobook pages. Each public factory passes an act string,
 * with any id, key or sort it needs, to request(), which joins it to the list address and the
 * common parameters and sets caching and retries on a new CategoryDetail. Text arguments go
 * through encode() first, so a null becomes an empty value.
 */
package cn.zenrevik.ixrovik.request;

import java.net.URLEncoder;

import app.ixrovik.api.ApiHost;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.ixrovik.bean.SortOrder;

/**
 * Requests of the older audiobook pages: home, categories, ranks, recommendations and search.
 */
public final class RequestUrls {

    /**
     * Ends with "act=", so each act string goes straight after it and its own parameters follow
     * with "&".
     */
    private static final String LIST_URL = ApiHost.domain + "/ixrovik/api/data/getlist?act=";
    /** Minutes an answer is cached. */
    private static final int CACHE_MINUTES = 60;

    private RequestUrls() {
    }

    private static CategoryDetail request(String act, int cacheMinutes) {
        // The common parameters go last, after the act and its own parameters.
        String url = LIST_URL + act + "&" + IxrovikUrls.getCommonParams();
        CategoryDetail request = new CategoryDetail();
        request.setUrl(url);
        // The cache key leaves out the common parameters, so it depends only on the act and its
        // arguments.
        request.setCacheKey(LIST_URL + act);
        // The minutes come from each factory: 60 for most of them, 0 for detail and the search
        // result page.
        request.setCacheExpire(cacheMinutes);
        request.setRetryCount(2);
        return request;
    }

    private static String encode(String text) {
        try {
            // A null text is encoded as an empty string, and any encoding exception also yields
            // "".
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The detail (and update state) of a book. */
    public static CategoryDetail detail(long bookId) {
        return request("book_detail&id=" + bookId, 0);
    }

    public static CategoryDetail homeAd() {
        return request("home_ad", CACHE_MINUTES);
    }

    /** A page of the home, by its id. */
    public static CategoryDetail page(String pageId) {
        return request("page&id=" + encode(pageId), CACHE_MINUTES);
    }

    public static CategoryDetail subPage(String pageId) {
        return request("sub_page&id=" + encode(pageId), CACHE_MINUTES);
    }

    public static CategoryDetail newBooks() {
        return request("new_books", CACHE_MINUTES);
    }

    public static CategoryDetail novelCategory(int categoryId) {
        return request("novel_category&id=" + categoryId, CACHE_MINUTES);
    }

    public static CategoryDetail musicRecommend() {
        return request("music_recommend", CACHE_MINUTES);
    }

    public static CategoryDetail novelRecommend() {
        return request("novel_recommend", CACHE_MINUTES);
    }

    public static CategoryDetail editorRecommend() {
        return request("editor_recommend", CACHE_MINUTES);
    }

    /** The novels of a category, sorted. */
    public static CategoryDetail novelBooks(int categoryId, SortOrder order) {
        // A null order falls back to HOT; the enum name is lowercased, so novelBooks(5, null) asks
        // for "novel_books&id=5&sort=hot".
        String sort = order == null ? SortOrder.HOT.name() : order.name();
        return request("novel_books&id=" + categoryId + "&sort=" + sort.toLowerCase(), CACHE_MINUTES);
    }

    public static CategoryDetail categoryList(int categoryId) {
        return request("category_list&id=" + categoryId, CACHE_MINUTES);
    }

    /** A rank list, by its type. */
    public static CategoryDetail topList(String type) {
        return request("top_list&type=" + encode(type), CACHE_MINUTES);
    }

    /** Suggestions for a search being typed. */
    public static CategoryDetail buildSuggestRequest(String keyword) {
        return request("search_suggest&key=" + encode(keyword), CACHE_MINUTES);
    }

    /** The result page of a search. */
    public static CategoryDetail getSearchDetail(String keyword) {
        // Passes 0 minutes, unlike the suggestions above, which use the hour-long cache.
        return request("search&key=" + encode(keyword), 0);
    }
}
