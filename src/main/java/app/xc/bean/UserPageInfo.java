package app.xc.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as the user page and the web pages see it. It is the live-show user page
 * info, filled from the music account; the account kind is its login TYPE.
 */
public class UserPageInfo extends cn.zenrevik.show.base.bean.UserPageInfo {

    private static final long serialVersionUID = 1L;

    /** Kind of account the user logged in with. */
    public interface AccountType {
        TYPE ANONY = TYPE.ANONY;
        TYPE ACCOUNT = TYPE.ACCOUNT;
        TYPE MOBILE = TYPE.MOBILE;
        TYPE THIRD_QQ = TYPE.THIRD_QQ;
        TYPE THIRD_SINA = TYPE.THIRD_SINA;
        TYPE THIRD_WX = TYPE.THIRD_WX;
    }

    /** How the user logged in, compared with getLoginType(). */
    public interface LoginType extends AccountType {
    }

    private boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setAccountType(TYPE type) {
        setLoginType(type);
    }

    public void setUserId(String uid) {
        setUid(uid);
    }

    public String getUserName() {
        return getName();
    }

    public String getAccountName() {
        return getUserName();
    }

    public void setUsername(String name) {
        setName(name);
    }

    public String getNickName() {
        return getNickname();
    }

    public void setNickName(String nickName) {
        setNickname(nickName);
    }

    /** {"user": {uid, sid, name, nickname, pic}} for the web pages. */
    public String getUserJson() {
        JSONObject root = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("uid", getUid() == null ? "" : getUid());
            user.put("sid", getSid() == null ? "" : getSid());
            user.put("name", getName() == null ? "" : getName());
            user.put("nickname", getNickname() == null ? "" : getNickname());
            user.put("pic", getPic() == null ? "" : getPic());
            root.put("user", user);
        } catch (JSONException e) {
            return "{}";
        }
        return root.toString();
    }
}
