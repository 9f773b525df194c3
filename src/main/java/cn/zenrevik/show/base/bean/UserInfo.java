package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

/**
 * A user of a live room (the singer of the room, an audience member, the show account itself).
 * It carries the anchor fields of {@link AnchorInfo}, so a room's singer serves as its anchor.
 */
public class UserInfo extends AnchorInfo {
    private static final long serialVersionUID = 1L;
    
    /** How the show account logged in. */
    public enum LoginType {
        ANONY,
        ACCOUNT,
        MOBILE,
        THIRD_QQ,
        THIRD_SINA,
        THIRD_WX,
        THIRD_XIAOMI
    }

    private String car;
    private String message;
    private String sessionId;
    private long timestamp;
    private LoginType loginType = LoginType.ANONY;
    private String headPic;
    private int remakingticket;
    private long remakingticketendtm;

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getRemakingticket() {
        return remakingticket;
    }

    public void setRemakingticket(int remakingticket) {
        this.remakingticket = remakingticket;
    }

    public long getRemakingticketendtm() {
        return remakingticketendtm;
    }

    public void setRemakingticketendtm(long remakingticketendtm) {
        this.remakingticketendtm = remakingticketendtm;
    }

    /**
     * Reads a user from the server's JSON ("id", "nickname", "pic", ...); null for no object.
     * Texts are kept as sent.
     */
    public static UserInfo fromJS(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.setId(json.optString("id", ""));
        user.setUserId(json.optString("uid", user.getId()));
        user.setName(json.optString("name", ""));
        user.setNickname(json.optString("nickname", ""));
        user.setPic(json.optString("pic", ""));
        user.setHeadPic(json.optString("headpic", user.getPic()));
        user.setRole(json.optString("role", ""));
        user.setRichLevel(json.optString("richlvl", ""));
        user.setOnlineStatus(json.optString("onlinestatus", ""));
        user.setStatus(json.optString("status", ""));
        user.setFansCount(json.optInt("fanscnt", 0));
        user.setCoin(json.optString("coin", ""));
        user.setCar(json.optString("car", ""));
        user.setSessionId(json.optString("sid", ""));
        user.setTimestamp(json.optLong("tm", 0L));
        return user;
    }
}
