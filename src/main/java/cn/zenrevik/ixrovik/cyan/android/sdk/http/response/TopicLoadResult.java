package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

/**
 * A loaded topic: its id and comment count.
 */
public class TopicLoadResult {
    public long topicId;
    public int commentCount;
}
