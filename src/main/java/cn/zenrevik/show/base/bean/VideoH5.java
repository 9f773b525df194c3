package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The activity video of a room: its page, the jump it offers and when it shows.
 */
public class VideoH5 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String showUrl;
    private String jumpUrl;
    private String jumpTitle;
    public long startTm;
    public long endTm;

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpTitle() {
        return jumpTitle;
    }

    public void setJumpTitle(String jumpTitle) {
        this.jumpTitle = jumpTitle;
    }
}
