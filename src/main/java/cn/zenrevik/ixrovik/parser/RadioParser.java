/*
 * Turns a radio station's JSON object into a RadioBean through one shared instance, reading id,
 * name, image, link and description with the BookJsonUtils helpers.
 */
package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.RadioBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of radio stations ("Id", "Name", "Img", "Url", "Desc").
 */
public final class RadioParser implements JsonParser2<RadioBean> {
    private static final RadioParser INSTANCE = new RadioParser();

    private RadioParser() {
    }

    public static RadioParser getInstance() {
        return INSTANCE;
    }

    @Override
    public RadioBean parse(JSONObject json) {
        // A null object yields null rather than an empty station.
        if (json == null) {
            return null;
        }
        RadioBean r = new RadioBean();
        // Besides Id and id, the helper is also given RadioId and radioId as keys for the id.
        r.id = BookJsonUtils.lng(json, "Id", "id", "RadioId", "radioId");
        r.name = BookJsonUtils.str(json, "Name", "name", "Title", "title");
        r.imgUrl = BookJsonUtils.str(json, "Img", "img", "imgUrl", "pic");
        r.url = BookJsonUtils.str(json, "Url", "url");
        r.desc = BookJsonUtils.str(json, "Desc", "desc", "Summary", "summary");
        return r;
    }
}
