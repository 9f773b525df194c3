/*
 * Reads the new comment's id from a submit answer into a SubmitResult.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.SubmitResult;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parses the answer to a submitted comment ("id").
 */
public final class SubmitParser implements JsonParser2<SubmitResult> {

    private SubmitParser() {
    }

    public static SubmitParser create() {
        return new SubmitParser();
    }

    @Override
    public SubmitResult parse(JSONObject json) {
        SubmitResult r = new SubmitResult();
        // A missing "id" gives 0, not an error.
        r.id = json.optLong("id", 0L);
        return r;
    }
}
