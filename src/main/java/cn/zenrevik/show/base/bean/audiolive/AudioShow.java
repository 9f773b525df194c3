package cn.zenrevik.show.base.bean.audiolive;

import java.io.Serializable;

/**
 * The look of a voice room: its topic and background (the number of a built-in background, 0 for none).
 */
public class AudioShow implements Serializable {
    private static final long serialVersionUID = 1L;

    private String topic;
    private int bg;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
