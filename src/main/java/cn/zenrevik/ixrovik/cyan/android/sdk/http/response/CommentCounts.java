package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

/**
 * Comment counts of a topic: all comments and hot ones.
 */
public class CommentCounts {
    public int commentCount;
    public int hotCount;
}
