package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.entity.TopicEntry;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicCountResult;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Parses the comment counts of topics: under "result", each topic by the source id or url it was
 * asked by, with its "id" and "comments".
 */
public final class TopicCountParser implements JsonParser2<TopicCountResult> {

    private TopicCountParser() {
    }

    public static TopicCountParser create() {
        return new TopicCountParser();
    }

    @Override
    public TopicCountResult parse(JSONObject json) {
        TopicCountResult r = new TopicCountResult();
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            return r;
        }
        Iterator<String> keys = result.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject t = result.optJSONObject(key);
            if (t != null) {
                TopicEntry e = new TopicEntry();
                e.id = t.optLong("id", 0L);
                e.count = t.optInt("comments", 0);
                r.topics.put(key, e);
            }
        }
        return r;
    }
}
