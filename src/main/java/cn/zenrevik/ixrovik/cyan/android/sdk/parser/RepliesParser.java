/*
 * Turns a replies page answer into CommentReplies, keeping each reply as its raw JSON object.
 */
package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.cyan.android.sdk.http.response.CommentReplies;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a page of the replies to a comment ("comments", and "cmt_sum" for the count of all).
 */
public final class RepliesParser implements JsonParser2<CommentReplies> {

    private RepliesParser() {
    }

    public static RepliesParser create() {
        return new RepliesParser();
    }

    @Override
    public CommentReplies parse(JSONObject json) {
        CommentReplies r = new CommentReplies();
        JSONArray array = json.optJSONArray("comments");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that aren't objects are skipped instead of failing the page.
                JSONObject c = array.optJSONObject(i);
                if (c != null) {
                    r.comments.add(c);
                }
            }
        }
        // Without "cmt_sum" the total falls back to the number of replies kept. For example, an
        // array of three entries with one number among them gives total 2.
        r.total = json.optInt("cmt_sum", r.comments.size());
        return r;
    }
}
