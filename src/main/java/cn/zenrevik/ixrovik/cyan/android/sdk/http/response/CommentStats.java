package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

/**
 * The comment count of a topic.
 */
public class CommentStats {
    public int commentCount;
}
