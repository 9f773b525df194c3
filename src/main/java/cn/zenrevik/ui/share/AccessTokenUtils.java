package cn.zenrevik.ui.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import cn.zenrevik.mod.share.QzoneOAuthV2;

/**
 * The third-party sign-in sessions (Weibo "com_weibo_sdk_android", QQ "tencent_qzone") and the
 * user each belongs to, one preferences file per platform.
 */
public final class AccessTokenUtils {
    public static final String WEIBO = "com_weibo_sdk_android";
    public static final String QZONE = "tencent_qzone";
    private static final String USERS = "third_party_users";
    /** An expiry below this is a lifetime in seconds, above it a time in milliseconds. */
    private static final long ABSOLUTE_FROM = 10000000000L;

    private AccessTokenUtils() {
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Forgets the session of one platform. */
    public static void clear(Context context, String name) {
        if (context != null && name != null) {
            prefs(context, name).edit().clear().apply();
        }
    }

    // ---- Weibo ----

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context, WEIBO).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    public static void keepAccessUid(Context context, String uid) {
        if (context != null) {
            prefs(context, WEIBO).edit().putString("uid", uid).apply();
        }
    }

    /** The stored Weibo session; an empty, invalid one when there is none. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences sp = prefs(context, WEIBO);
        token.setUid(sp.getString("uid", ""));
        token.setToken(sp.getString("access_token", ""));
        token.setRefreshToken(sp.getString("refresh_token", ""));
        token.setExpiresTime(sp.getLong("expires_time", 0));
        return token;
    }

    // ---- QQ ----

    /** Stores the QQ session; a lifetime in seconds is turned into its expiry time. */
    public static void doSaveTencentQzoneToken(Context context, QzoneOAuthV2 oauth) {
        if (context == null || oauth == null) {
            return;
        }
        prefs(context, QZONE).edit()
                .putString("access_token", oauth.getAccessToken())
                .putString("openid", oauth.getOpenid())
                .putString("expires_in", absoluteExpiry(oauth.getExpiresIn()))
                .apply();
    }

    private static String absoluteExpiry(String expiresIn) {
        if (TextUtils.isEmpty(expiresIn) || !TextUtils.isDigitsOnly(expiresIn)) {
            return "";
        }
        long v = Long.parseLong(expiresIn);
        return String.valueOf(v < ABSOLUTE_FROM ? System.currentTimeMillis() + v * 1000L : v);
    }

    /** The stored QQ session (fields "" when there is none). */
    public static QzoneOAuthV2 doReadTencentQzoneToken(Context context) {
        QzoneOAuthV2 oauth = new QzoneOAuthV2();
        if (context == null) {
            return oauth;
        }
        SharedPreferences sp = prefs(context, QZONE);
        oauth.setAccessToken(sp.getString("access_token", ""));
        oauth.setOpenid(sp.getString("openid", ""));
        oauth.setExpiresIn(sp.getString("expires_in", ""));
        return oauth;
    }

    /** True while the stored expiry time lies ahead. */
    public static boolean isSessionValid(String expiresIn) {
        if (TextUtils.isEmpty(expiresIn) || !TextUtils.isDigitsOnly(expiresIn)) {
            return false;
        }
        return Long.parseLong(absoluteExpiry(expiresIn)) > System.currentTimeMillis();
    }

    // ---- the user of a platform ----

    /** Remembers who signed in with a platform ("sina", "qzone"); a null uid keeps the stored one. */
    public static void doSaveUserInfoByType(Context context, String uid, String userName, String type) {
        if (context == null || type == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context, USERS).edit();
        if (uid != null) {
            editor.putString(type + "_uid", uid);
        }
        editor.putString(type + "_name", userName == null ? "" : userName).apply();
    }

    public static String getUidByType(Context context, String type) {
        if (context == null || type == null) {
            return "";
        }
        return prefs(context, USERS).getString(type + "_uid", "");
    }
}
