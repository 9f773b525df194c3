package cn.zenrevik.ixrovik.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import cn.zenrevik.ui.share.AccessTokenUtils;

/**
 * The Weibo sign-in the user gave the app, as the Weibo sign-in stored it.
 */
public final class WeiboAuthHelper {

    private WeiboAuthHelper() {
    }

    /** The stored access token (not valid when the user never signed in to Weibo). */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = context == null ? null : AccessTokenUtils.readAccessToken(context);
        return token != null ? token : new Oauth2AccessToken();
    }
}
