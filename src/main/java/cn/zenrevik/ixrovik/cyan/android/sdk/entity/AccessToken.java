package cn.zenrevik.ixrovik.cyan.android.sdk.entity;

/**
 * The token the comment service gave the bound user, and its lifetime in seconds.
 */
public class AccessToken {
    public String token;
    public long expiresIn;
}
