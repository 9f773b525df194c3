/*
 * Holds the show account as plain strings plus a LoginType that starts as ANONY. A few getters
 * derive or alias values: getAvatarUrl prefers headPic and falls back to pic, getNickName reads
 * the same field as getNickname, and getUserId returns uid rather than id. The class does not
 * implement Serializable. Its nested LoginType is a separate enum from UserInfo.LoginType and
 * lacks that one's THIRD_XIAOMI.
 */
package cn.zenrevik.show.base.bean;

/**
 * The show account as the live pages see it: ids, session, coins and the server clock.
 */
public class UserInfo2 {
    /** How the account logged in. */
    public enum LoginType {
        ANONY,
        ACCOUNT,
        MOBILE,
        THIRD_QQ,
        THIRD_SINA,
        THIRD_WX
    }

    private String id;
    private String uid;
    private String sid;
    private String anonyId;
    private String account;
    private String userName;
    private String nickname;
    private String pic;
    private String headPic;
    private String coin;
    private String level;
    private String serverTime;
    /**
     * Defaults to ANONY, so an object never given a login type reports an anonymous login.
     */
    private LoginType loginType = LoginType.ANONY;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * An alias that reads the same nickname field as getNickname, so both always return the same
     * value.
     */
    public String getNickName() {
        return nickname;
    }

    /** The picture to show for the user: the head picture, else the plain picture. */
    public String getAvatarUrl() {
        // A null or empty headPic falls back to pic. For example, headPic "" with pic "a.jpg"
        // returns "a.jpg". pic is returned even when it is null too.
        return headPic != null && headPic.length() > 0 ? headPic : pic;
    }

    /** The guest id of an anonymous login; empty for an account. */
    public String getAnonyId() {
        return anonyId;
    }

    public void setAnonyId(String anonyId) {
        this.anonyId = anonyId;
    }

    /** The user id: the uid. */
    public String getUserId() {
        // Returns uid, not id; code that wants the id field must call getId.
        return uid;
    }
}
