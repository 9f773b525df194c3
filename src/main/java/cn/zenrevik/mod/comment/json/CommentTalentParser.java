package cn.zenrevik.mod.comment.json;

import cn.zenrevik.base.bean.TalentInfo;

import org.json.JSONObject;

/**
 * Reads a user's talent badges from the fields the servers send with a user ("kuwoMusician",
 * "menuTalent", "commentTalent", "singTalent", "broadcaster"; 0 or absent for none).
 */
public final class CommentTalentParser {

    private CommentTalentParser() {
    }

    /** The badges of json; a null json gives a TalentInfo without badges. */
    public static TalentInfo parseTalent(JSONObject json) {
        TalentInfo info = new TalentInfo();
        if (json == null) {
            return info;
        }
        info.setKuwoMusician(json.optInt("kuwoMusician"));
        info.setMenuTalent(json.optInt("menuTalent"));
        info.setCommentTalent(json.optInt("commentTalent"));
        info.setSingTalent(json.optInt("singTalent"));
        info.setBroadcaster(json.optInt("broadcaster"));
        return info;
    }
}
