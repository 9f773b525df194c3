package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.bean.audiolive.AudioShow;
import java.io.Serializable;

/**
 * Extra data of a room: the topic and background of a voice room.
 */
public class RoomOtherInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private AudioShow audioShow;

    public AudioShow getAudioShow() {
        return audioShow;
    }

    public void setAudioShow(AudioShow audioShow) {
        this.audioShow = audioShow;
    }
}
