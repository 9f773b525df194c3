package cn.zenrevik.base.bean.online;

import java.io.Serializable;

/**
 * Server settings of the home recommendation dialog: how often it may show, after how many
 * closes it stops, and whether it shows user data.
 */
public class HomeRecommendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean showUser;
    private int closeTime;
    private int intervalDay;
    private long interval;

    /** Whether the dialog shows the user's own recommendations. */
    public boolean isShowUser() {
        return showUser;
    }

    public void setShowUser(boolean showUser) {
        this.showUser = showUser;
    }

    /** How many closes make the dialog stay away. */
    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    /** Days after which the close count starts again. */
    public int getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    /** Least time between two showings. */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
