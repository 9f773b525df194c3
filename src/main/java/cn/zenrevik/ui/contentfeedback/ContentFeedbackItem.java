package cn.zenrevik.ui.contentfeedback;

import cn.zenrevik.base.bean.Music;

/**
 * A reply to a content feedback: what was asked for, the answer and the song found, if any.
 */
public class ContentFeedbackItem {

    private final String id;
    /** Kind of the request: 3 MV, 4 and 8 album, others a song. */
    private final int type;
    private final String rContent;
    private final Music music;

    public ContentFeedbackItem(String id, int type, String rContent, Music music) {
        this.id = id;
        this.type = type;
        this.rContent = rContent;
        this.music = music;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /** The reply text. */
    public String getrContent() {
        return rContent;
    }

    /** The song the reply offers, or null. */
    public Music getMusic() {
        return music;
    }
}
