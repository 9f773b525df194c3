package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

import cn.zenrevik.ixrovik.cyan.android.sdk.entity.TopicEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * The topics asked for, by the source id or url they were asked by.
 */
public class TopicCountResult {
    public final Map<String, TopicEntry> topics = new HashMap<>();
}
