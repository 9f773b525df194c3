/*
 * Builds a TopicScoreListResult from a "result" object whose keys are source ids. Each topic's
 * average and count are read through readScore into a map under the same key.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicScoreListResult;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicScoreResult;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Parses the scores of topics: under "result", each topic by its source id, with its "average"
 * and "count".
 */
public final class TopicScoreListParser implements JsonParser2<TopicScoreListResult> {

    private TopicScoreListParser() {
    }

    public static TopicScoreListParser create() {
        return new TopicScoreListParser();
    }

    /**
     * Static, so it needs no parser instance. A missing "average" or "count" gives 0.
     */
    static TopicScoreResult readScore(JSONObject json) {
        TopicScoreResult s = new TopicScoreResult();
        // Read as a double and cast to float, so 4.25 stays 4.25, while digits beyond float
        // precision are rounded.
        s.average = (float) json.optDouble("average", 0);
        s.count = json.optInt("count", 0);
        return s;
    }

    @Override
    public TopicScoreListResult parse(JSONObject json) {
        TopicScoreListResult r = new TopicScoreListResult();
        JSONObject result = json.optJSONObject("result");
        // An answer with no "result" object gives an empty map rather than an error.
        if (result == null) {
            return r;
        }
        Iterator<String> keys = result.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject t = result.optJSONObject(key);
            // Keys whose value isn't an object are left out of the map.
            if (t != null) {
                r.scores.put(key, readScore(t));
            }
        }
        return r;
    }
}
