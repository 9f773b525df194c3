package cn.zenrevik.show.ui.audiolive.widget;

/**
 * A tap on the topic of an audio room.
 */
public interface AudioTopicOnClickListener {
    void onClick();
}
