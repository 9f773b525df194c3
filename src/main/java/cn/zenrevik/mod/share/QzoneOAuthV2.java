package cn.zenrevik.mod.share;

/**
 * The QQ (Qzone) authorization of this app: token, open id and lifetime.
 */
public class QzoneOAuthV2 {

    private String accessToken;
    private String openid;
    /** Lifetime of the token in seconds, as QQ returns it. */
    private String expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
