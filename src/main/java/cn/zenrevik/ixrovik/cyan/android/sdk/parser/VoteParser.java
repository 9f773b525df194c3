/*
 * Reads the "count" field of a vote answer into a new VoteResult; a missing count, or one that
 * cannot be read as a number, becomes 0.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.VoteResult;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parses the answer to a vote on a comment ("count").
 */
public final class VoteParser implements JsonParser2<VoteResult> {

    private VoteParser() {
    }

    /**
     * Each call returns a new parser, which keeps no state between parses.
     */
    public static VoteParser create() {
        return new VoteParser();
    }

    @Override
    public VoteResult parse(JSONObject json) {
        VoteResult r = new VoteResult();
        r.count = json.optInt("count", 0);
        return r;
    }
}
