package cn.zenrevik.ixrovik.ui.square.publish;

import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;

/**
 * Receives the topic picked in the topic list.
 */
public interface OnTopicSelectListener {

    void onResult(TopicModel topic);
}
