package cn.zenrevik.base.utils;

/**
 * Urls of a user's cards (picture flow, uploads), built by {@link UrlManager}.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The picture flow of a user; the arguments are those of {@link UrlManager#getSameByUidUrl}. */
    public static String getUserPicFlowListUrl(int uid, int flag, int pn, int userId, long time) {
        return UrlManager.getSameByUidUrl(uid, flag, pn, userId, time);
    }

    /** The songs a user uploaded: page pn of rn songs, in the given state (3 others' view, 4 own view). */
    public static String getUploadMusicsUrl(long uid, int pn, int rn, int status) {
        return UrlManager.getMusicListUrl(uid, pn, rn, status);
    }
}
