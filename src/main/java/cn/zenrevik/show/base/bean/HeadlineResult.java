package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The headline of a room: the headline text and the fans count it reports.
 */
public class HeadlineResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String headline;
    private int fansCount;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
