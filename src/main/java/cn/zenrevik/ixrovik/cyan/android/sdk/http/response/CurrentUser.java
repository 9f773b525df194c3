package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

/**
 * The user the access token belongs to.
 */
public class CurrentUser {
    public long userId;
    public String nickname;
    public String imgUrl;
    public String profileUrl;
}
