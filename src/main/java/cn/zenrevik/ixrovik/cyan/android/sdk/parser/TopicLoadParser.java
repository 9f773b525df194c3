/*
 * Reads a loaded topic's id and comment count into a new TopicLoadResult.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicLoadResult;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parses a loaded topic ("topic_id", "cmt_sum").
 */
public final class TopicLoadParser implements JsonParser2<TopicLoadResult> {

    private TopicLoadParser() {
    }

    public static TopicLoadParser create() {
        return new TopicLoadParser();
    }

    @Override
    public TopicLoadResult parse(JSONObject json) {
        TopicLoadResult r = new TopicLoadResult();
        // A missing "topic_id" or "cmt_sum" reads as 0 rather than failing the parse.
        r.topicId = json.optLong("topic_id", 0L);
        r.commentCount = json.optInt("cmt_sum", 0);
        return r;
    }
}
