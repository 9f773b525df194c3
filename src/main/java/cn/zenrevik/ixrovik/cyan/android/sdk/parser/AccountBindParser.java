package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.entity.UserInfo;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parses the answer of binding a user to the comment service: the id the service gave ("user_id").
 */
public final class AccountBindParser implements JsonParser2<UserInfo> {

    private AccountBindParser() {
    }

    public static AccountBindParser create() {
        return new AccountBindParser();
    }

    @Override
    public UserInfo parse(JSONObject json) {
        UserInfo u = new UserInfo();
        u.userId = json.optLong("user_id", 0L);
        return u;
    }
}
