package app.ksing.url;

/**
 * Shared state of the K-sing URL builders, and the names under which the user pages ask
 * KsingUrls for their URLs.
 */
public class UrlBase {

    /** The device model as sent in the "device_type"/"dev_name" parameters, URL-encoded. */
    protected static String deviceModel;
    /** The last search word, URL-encoded. */
    protected static String encodedWord;
    /** The common parameters ("user=...&android_id=...&"), built once. */
    protected static String cachedCommonParams;

    protected UrlBase() {
    }

    /** Deletes photo photoId of user uid. */
    public static String getDeletePhotoUrl(String uid, String sid, long photoId) {
        return KsingUrls.buildDelPhotoUrl(uid, sid, photoId);
    }

    /** Uploads a photo into the album of user uid. */
    public static String getUploadPhotoUrl(String uid, String sid) {
        return KsingUrls.buildUploadPhotoUrl(uid, sid);
    }

    /** Saves the profile fields in userInfo ("key=value&...") of user uid. */
    public static String getUpdateUserInfoUrl(String uid, String sid, String userInfo) {
        return KsingUrls.buildUpdateUserUrl(uid, sid, userInfo);
    }

    /** The profile of user tid as seen by user uid, with their follow relation. */
    public static String buildUserFollowUrl(String tid, String uid) {
        return KsingUrls.getFollowListUrl(uid, tid);
    }

    /** url with its parameters decrypted and the ones that change by time or place removed. */
    public static String normalizeUrl(String url) {
        return KsingUrls.stripVolatileParams(url);
    }
}
