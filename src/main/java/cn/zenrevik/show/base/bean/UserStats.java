/*
 * Holds four counters of a personal page as strings: attentionCount, starCount, videoCount and
 * starValue. They are stored without parsing. A caller that needs numbers must convert them itself
 * and handle null, which each field holds until its setter is called.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The counters of the personal page of a user.
 */
public class UserStats implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attentionCount;
    private String starCount;
    private String videoCount;
    private String starValue;

    public String getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getStarCount() {
        return starCount;
    }

    public void setStarCount(String starCount) {
        this.starCount = starCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getStarValue() {
        return starValue;
    }

    public void setStarValue(String starValue) {
        this.starValue = starValue;
    }
}
