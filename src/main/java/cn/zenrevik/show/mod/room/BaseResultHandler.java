package cn.zenrevik.show.mod.room;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.AnchorInfo;

/**
 * Reads the answer of a live-room request. A missing answer, or one that is not a JSON object,
 * goes to {@link #handleError()}; otherwise {@link #handleResult(JSONObject)} gets the object,
 * whose "status" is 1 when the server accepted the request.
 */
public abstract class BaseResultHandler {

    public void parseResult(HttpResult response) {
        if (response == null || !response.isOk() || response.data == null) {
            handleError();
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(response.dataToString());
        } catch (JSONException e) {
            handleError();
            return;
        }
        handleResult(json);
    }

    /** The request failed, or its answer could not be read. */
    protected abstract void handleError();

    /** The server answered. */
    protected void handleResult(JSONObject json) {
    }

    /** Whether the server accepted the request. */
    protected static boolean isOk(JSONObject json) {
        return json != null && json.optInt("status", 0) == 1;
    }

    /** The server's message for its status, URL-decoded. */
    protected static String message(JSONObject json) {
        return decode(json == null ? "" : json.optString("statusdesc", ""));
    }

    /** A text of the answer, URL-decoded ("" when missing). */
    protected static String decode(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** A user or anchor of a list answer. */
    protected static AnchorInfo readAnchor(JSONObject item) {
        AnchorInfo info = new AnchorInfo();
        info.setId(item.optString("id", item.optString("uid", "")));
        info.setUserId(item.optString("uid", info.getId()));
        info.setName(decode(item.optString("name", "")));
        info.setNickname(decode(item.optString("nickname", info.getName())));
        info.setPic(decode(item.optString("pic", "")));
        info.setCoin(item.optString("coin", ""));
        info.setConsume(item.optString("consume", ""));
        info.setRichLevel(item.optString("richlvl", ""));
        info.setOnlineStatus(item.optString("onlinestatus", ""));
        info.setStatus(item.optString("status", ""));
        info.setRole(item.optString("role", ""));
        info.setRank(item.optInt("rank", 0));
        info.setFansCount(item.optInt("fanscnt", 0));
        return info;
    }

    /** The users of a list answer's array under key (empty when missing). */
    protected static ArrayList<AnchorInfo> readAnchors(JSONObject json, String key) {
        ArrayList<AnchorInfo> list = new ArrayList<AnchorInfo>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(readAnchor(item));
                }
            }
        }
        return list;
    }
}
