package cn.zenrevik.ixrovik.cyan.android.sdk.entity;

/**
 * A topic of the comment service: its id (0 or less before it was loaded) and comment count.
 */
public class TopicEntry {
    public long id;
    public int count;
}
