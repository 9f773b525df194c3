package cn.zenrevik.sing.parser;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.UserInfoParser;
import cn.zenrevik.mod.comment.json.CommentTalentParser;
import cn.zenrevik.sing.bean.KSingPhotosWithHeadInfo;

import core.app.ksing.parser.KSingPhotoParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the answers of the user pages' servers.
 */
public final class SingUserInfoParser {

    private SingUserInfoParser() {
    }

    /**
     * The user of a user page, read from json or its "user" object: the fields UserInfoParser
     * reads plus "address", "residentCity", "intro", "constellation" and the "talent" badges.
     * Null when json holds no user.
     */
    public static UserInfo parseUserInfo(JSONObject json) {
        UserInfo info = UserInfoParser.parse(json);
        if (info == null) {
            return null;
        }
        JSONObject u = json.optJSONObject("user");
        if (u == null) {
            u = json;
        }
        info.setAddress(u.optString("address", ""));
        info.setResidentCity(u.optString("residentCity", ""));
        info.setSignature(u.optString("intro", u.optString("signature", "")));
        info.setConstellation(u.optString("constellation", ""));
        info.setTalentInfo(CommentTalentParser.parseTalent(u.optJSONObject("talent")));
        return info;
    }

    /** A page of a user's album, as KSingPhotoParser reads it. */
    public static KSingPhotosWithHeadInfo parsePhotos(String json) throws JSONException {
        return KSingPhotoParser.parse(json);
    }
}
