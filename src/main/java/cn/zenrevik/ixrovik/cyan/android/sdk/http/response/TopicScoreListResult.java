package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

import java.util.HashMap;
import java.util.Map;

/**
 * The scores of several topics, by the source id they were asked by.
 */
public class TopicScoreListResult {
    public final Map<String, TopicScoreResult> scores = new HashMap<>();
}
