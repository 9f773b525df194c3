/*
 * Turns one JSON object of a topic's score answer into a TopicScoreResult, using the readScore
 * helper that TopicScoreListParser exposes.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.TopicScoreResult;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parses the scores of a topic ("average", "count").
 */
public final class TopicScoreParser implements JsonParser2<TopicScoreResult> {

    private TopicScoreParser() {
    }

    /**
     * Each call builds a new parser; the private constructor leaves this as the only way to get
     * one.
     */
    public static TopicScoreParser create() {
        return new TopicScoreParser();
    }

    @Override
    public TopicScoreResult parse(JSONObject json) {
        return TopicScoreListParser.readScore(json);
    }
}
