/*
 * Holds one followed topic as a SquareItem row with view type 1013: id, title, image and view
 * counts.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * A topic the user follows, with its view counts.
 */
public class PersonalTopicData implements SquareItem {

    /**
     * Item type for topic rows in the personal page lists.
     */
    public static final int TYPE = 1013;

    /** The topic's id as the server sends it (digits). */
    private String topicId;
    private String topicTitle;
    private String topicImg;
    /**
     * pv and uv are kept as longs and shown as sent; nothing here derives one from the other.
     */
    private long pv;
    private long uv;

    @Override
    public int getType() {
        return TYPE;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public long getPv() {
        return pv;
    }

    public void setPv(long pv) {
        this.pv = pv;
    }

    public long getUv() {
        return uv;
    }

    public void setUv(long uv) {
        this.uv = uv;
    }
}
