package cn.zenrevik.sing.ui.urls;

import app.ksing.url.KsingUrls;

/**
 * URLs of the profile editing pages.
 */
public final class KSingUrlFactory {

    private KSingUrlFactory() {
    }

    /** Saves the profile fields in userInfo ("key=value&...") of user uid. */
    public static String getUpdateUserInfoUrl(String uid, String sid, String userInfo) {
        return KsingUrls.getUpdateUserInfoUrl(uid, sid, userInfo);
    }
}
