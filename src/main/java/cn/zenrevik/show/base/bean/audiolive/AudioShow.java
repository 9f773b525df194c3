package cn.zenrevik.show.base.bean.audiolive;

import java.io.Serializable;

/**
 * The look of a voice room: its topic and background picture.
 */
public class AudioShow implements Serializable {
    private static final long serialVersionUID = 1L;

    private String topic;
    private String bg;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
