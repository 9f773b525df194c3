package cn.zenrevik.ixrovik.ui.square.publish;

/**
 * Receives what a picker page chose (for the topic picker, a TopicModel).
 */
public interface ResultCallback {

    void onResult(Object data);
}
