/*
 * Turns the JSON object of a page that a push message opens into an EntryBean, reading id, type,
 * name, link and image through the BookJsonUtils helpers.
 */
package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.EntryBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parsers of the pages push messages open.
 */
public final class EntryParser {

    /** A page of a push message ("Id", "Type", "Name", "Url", "Img"). */
    public static final JsonParser2<EntryBean> Network = new JsonParser2<EntryBean>() {
        @Override
        public EntryBean parse(JSONObject json) {
            // A null object yields null rather than an empty bean, so callers must check the
            // result.
            if (json == null) {
                return null;
            }
            EntryBean e = new EntryBean();
            e.id = BookJsonUtils.lng(json, "Id", "id");
            e.type = BookJsonUtils.integer(json, "Type", "type");
            // Each field hands the helper several spellings of its key, such as capitalised and
            // lower-case.
            e.name = BookJsonUtils.str(json, "Name", "name", "Title", "title");
            e.url = BookJsonUtils.str(json, "Url", "url", "Link", "link");
            e.imgUrl = BookJsonUtils.str(json, "Img", "img", "imgUrl", "pic");
            return e;
        }
    };

    private EntryParser() {
    }
}
