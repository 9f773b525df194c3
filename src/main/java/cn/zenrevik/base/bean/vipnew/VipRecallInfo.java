package cn.zenrevik.base.bean.vipnew;

/**
 * Content of the dialog that asks a former VIP to come back (or to renew).
 */
public class VipRecallInfo {

    private String boxText;
    private String buttonText;
    private String buttonUrl;
    private String picUrl;
    /** Mark of the dialog in the statistics logs. */
    private String logMark;
    /** True for a renew reminder, false for a recall of an expired VIP. */
    private boolean renew;

    public String getBoxText() {
        return boxText;
    }

    public void setBoxText(String boxText) {
        this.boxText = boxText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getImageUrl() {
        return getPicUrl();
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setImageUrl(String imageUrl) {
        setPicUrl(imageUrl);
    }

    public String getLogMark() {
        return logMark;
    }

    public void setLogMark(String logMark) {
        this.logMark = logMark;
    }

    public boolean isRenew() {
        return renew;
    }

    public void setRenew(boolean renew) {
        this.renew = renew;
    }
}
