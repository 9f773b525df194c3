package cn.zenrevik.ixrovik.cyan.android.sdk.entity;

/**
 * A user bound to the comment service: the app's user id (uid) and profile, and the id the
 * service gave it (userId).
 */
public class UserInfo {
    public long userId;
    public String uid;
    public String nickname;
    public String imgUrl;
    public String profileUrl;
    public String metadata;
}
