package cn.zenrevik.tingshuweb.url;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.ixrovik.net.ApiRequest;

/**
 * Requests of the audiobook play page.
 */
public final class UrlFactory {

    private UrlFactory() {
    }

    /** The rating of a chapter of a book. */
    public static ApiRequest getRatingUrl(long bookId, int chapterId) {
        return IxrovikUrls.getScoreRequest(bookId, chapterId);
    }
}
