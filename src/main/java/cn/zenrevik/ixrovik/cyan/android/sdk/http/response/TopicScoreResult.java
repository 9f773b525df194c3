package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

/**
 * The scores given to a topic: their average and how many there are.
 */
public class TopicScoreResult {
    public float average;
    public int count;
}
