package cn.zenrevik.sing.ui.urls;

import app.ksing.url.KsingUrls;

/**
 * URLs of the user pages: profile, album, follow and report.
 */
public final class FollowUrlBuilder {

    private FollowUrlBuilder() {
    }

    /** Follows ("follow") or unfollows ("unfollow") user tid for user uid. */
    public static String buildFollowUrl(String uid, String sid, String tid, String action) {
        return KsingUrls.buildFollowActionUrl(uid, sid, tid, action);
    }

    /** The profile of user tid as seen by user uid, with its song counts when withSongCount. */
    public static String buildUserInfoUrl(String tid, String uid, boolean withSongCount) {
        return KsingUrls.buildUserSongInfoUrl(uid, tid, withSongCount);
    }

    public static String getUserInfoUrl(String tid, String uid, boolean withSongCount) {
        return buildUserInfoUrl(tid, uid, withSongCount);
    }

    /** A page of the album of user uid. */
    public static String getPhotosUrl(int uid, String sid, long loginTime, int offset, int pageSize) {
        return KsingUrls.buildUploadPhotosUrl(uid, sid, loginTime, offset, pageSize);
    }

    /** Reports user targetUid for the reason type with the text the user wrote. */
    public static String getReportUrl(long uid, String sid, long targetUid, int type, String text) {
        return KsingUrls.buildUserReportUrl(uid, sid, targetUid, type, text);
    }

    /** Saves the order of the cards on the user page of uid. */
    public static String getUploadCardsOrderUrl(String order, String uid) {
        return KsingUrls.buildSetCardListUrl(order, uid);
    }
}
