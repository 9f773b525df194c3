package cn.zenrevik.ixrovik.cyan.comment.api.parser;

import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON object of a server answer into an item.
 *
 * @param <T> the item
 */
public interface JsonParser2<T> {

    T parse(JSONObject json) throws JSONException;

    /** The parser of listening records as the cloud history keeps them. */
    static JsonParser2<RecentBean> createRecentParser() {
        return new JsonParser2<RecentBean>() {
            @Override
            public RecentBean parse(JSONObject json) {
                return BookJsonUtils.readRecent(json);
            }
        };
    }

    /** The parser of the listening records of a user's history. */
    static JsonParser2<RecentBean> getParser() {
        return createRecentParser();
    }
}
