/*
 * Reads an access token answer into a new AccessToken, giving defaults for missing fields instead
 * of failing.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.entity.AccessToken;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parses the access token of a bound user ("access_token", "expires_in").
 */
public final class AccessTokenParser implements JsonParser2<AccessToken> {

    private AccessTokenParser() {
    }

    public static AccessTokenParser create() {
        return new AccessTokenParser();
    }

    @Override
    public AccessToken parse(JSONObject json) {
        AccessToken t = new AccessToken();
        // A missing token reads as "", and a missing lifetime as 0 seconds.
        t.token = json.optString("access_token", "");
        t.expiresIn = json.optLong("expires_in", 0L);
        return t;
    }
}
