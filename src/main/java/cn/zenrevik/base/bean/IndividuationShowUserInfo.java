package cn.zenrevik.base.bean;

/**
 * Server settings of the personalised live-show entry: shown or not, and how often it refreshes.
 */
public class IndividuationShowUserInfo {

    private boolean show;
    private boolean enable;
    /** Refresh interval in minutes; 0 for the default. */
    private long refreshInterval;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}
