package cn.zenrevik.ixrovik.cyan.android.sdk.parser;

import cn.zenrevik.ixrovik.core.album.comment.bean.CommentListResult;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parses a page of the comments of a topic; the count of all comments is "cmt_sum".
 */
public final class CommentsParser implements JsonParser2<CommentListResult> {

    private CommentsParser() {
    }

    public static CommentsParser create() {
        return new CommentsParser();
    }

    @Override
    public CommentListResult parse(JSONObject json) {
        CommentListResult r = new CommentListResult();
        r.total = json.optInt("cmt_sum", json.optInt("total", 0));
        return r;
    }
}
