package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the replies to a comment, as the service sends them, and how many there are in all.
 */
public class CommentReplies {
    public int total;
    public final List<JSONObject> comments = new ArrayList<>();
}
