package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

/**
 * A radio station item: the radio id the radio player plays, its listener count and, for
 * scheduled programs, the start and end time.
 */
public class RadioInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private int radioId;
    private long listenCnt;
    private String startTime;
    private String endTime;
    private String extra;
    private String categoryName;

    public RadioInfo() {
        super(TYPE_RADIO);
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public long getListenCnt() {
        return listenCnt;
    }

    /** Text that is not a number leaves the count unchanged. */
    public void setListenCnt(String listenCnt) {
        if (TextUtils.isEmpty(listenCnt)) {
            return;
        }
        try {
            this.listenCnt = Long.parseLong(listenCnt.trim());
        } catch (NumberFormatException e) {
            // keep the old count
        }
    }

    public void setListenCount(String listenCount) {
        setListenCnt(listenCount);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The category the radio is filed under in statistics; "电台" without one. */
    public String getCategoryName() {
        return TextUtils.isEmpty(categoryName) ? "电台" : categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
