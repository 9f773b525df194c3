package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.CurrentUser;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parses users: the current user of the comment service ("user_id", "nickname", "img_url",
 * "profile_url"), and a user of the app's user pages.
 */
public final class UserInfoParser {

    private UserInfoParser() {
    }

    /** The parser of the current user of the comment service. */
    public static JsonParser2<CurrentUser> create() {
        return new JsonParser2<CurrentUser>() {
            @Override
            public CurrentUser parse(JSONObject json) {
                CurrentUser u = new CurrentUser();
                u.userId = json.optLong("user_id", 0L);
                u.nickname = json.optString("nickname", "");
                u.imgUrl = json.optString("img_url", "");
                u.profileUrl = json.optString("profile_url", "");
                return u;
            }
        };
    }

    /**
     * A user of a user page ("uid", "name", "nickname", "pic", "gender", "birthday"), read from
     * json or from its "user" object; null when json holds none.
     */
    public static UserInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject u = json.optJSONObject("user");
        if (u == null) {
            u = json;
        }
        if (!u.has("uid") && !u.has("id")) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUid(u.optInt("uid", u.optInt("id", 0)));
        info.setName(u.optString("name", ""));
        info.setNickname(u.optString("nickname", u.optString("nickName", "")));
        info.setPicUrl(u.optString("pic", u.optString("headPic", "")));
        info.setGender(u.optInt("gender", 0));
        info.setBirthday(u.optString("birthday", ""));
        return info;
    }
}
