package cn.zenrevik.show.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The headline of a room: the headline message (as the chat sends it) and the fans count it reports.
 */
public class HeadlineResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient JSONObject headline;
    private int fansCount;

    public JSONObject getHeadline() {
        return headline;
    }

    public void setHeadline(JSONObject headline) {
        this.headline = headline;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
