package cn.zenrevik.base.bean.shieldadinfo;

import java.io.Serializable;

/**
 * The tip a library item may carry: what it says, whether and how long it shows, and which
 * library key it belongs to.
 */
public class BaseShieldItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** -1 when the server gave no type. */
    private int type = -1;
    private String qukuKey;
    private int showTip;
    private String text;
    private String tipValidTime;
    private String hourTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQukuKey() {
        return qukuKey;
    }

    public void setQukuKey(String qukuKey) {
        this.qukuKey = qukuKey;
    }

    /** 1 when the tip shows. */
    public int getShowTip() {
        return showTip;
    }

    public void setShowTip(int showTip) {
        this.showTip = showTip;
    }

    public boolean isShowTip() {
        return showTip == 1;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Until when the tip shows. */
    public String getTipValidTime() {
        return tipValidTime;
    }

    public void setTipValidTime(String tipValidTime) {
        this.tipValidTime = tipValidTime;
    }

    /** The hours of the day the tip shows. */
    public String getHourTime() {
        return hourTime;
    }

    public void setHourTime(String hourTime) {
        this.hourTime = hourTime;
    }
}
