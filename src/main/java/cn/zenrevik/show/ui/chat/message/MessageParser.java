package cn.zenrevik.show.ui.chat.message;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads a chat message of the room's chat server: who sent it ("fid", "fn"), to whom ("tid",
 * "tn") and its text ("value"). Names come as "richlevel_color_id_name"; the name is the part
 * after the third underscore.
 */
public class MessageParser {

    private String cmd = "";
    private String fromId = "";
    private String fromName = "";
    private String toId = "";
    private String toName = "";
    private String content = "";
    private boolean hidden;

    public MessageParser() {
    }

    public void parse(JSONObject json) {
        if (json == null) {
            hidden = true;
            return;
        }
        cmd = json.optString("cmd", "");
        fromId = json.optString("fid", json.optString("fcid", json.optString("id", "")));
        fromName = plainName(json.optString("fn", json.optString("nickname", "")));
        toId = json.optString("tid", "");
        toName = plainName(json.optString("tn", ""));
        content = json.optString("value", json.optString("msg", ""));
        hidden = json.optInt("hide", 0) == 1;
    }

    /** Messages the room asks not to show. */
    public boolean isHidden() {
        return hidden;
    }

    /** Messages of the server itself, without a sender. */
    public boolean isSystem() {
        return TextUtils.isEmpty(fromId) || "0".equals(fromId);
    }

    public String getCmd() {
        return cmd;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getToId() {
        return toId;
    }

    public String getToName() {
        return toName;
    }

    public String getContent() {
        return content;
    }

    /** "0_242_663038_name" gives "name"; a plain name is kept as it is. */
    public static String plainName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int index = -1;
        for (int i = 0; i < 3; i++) {
            int next = name.indexOf('_', index + 1);
            if (next < 0) {
                return name;
            }
            index = next;
        }
        return name.substring(index + 1);
    }
}
