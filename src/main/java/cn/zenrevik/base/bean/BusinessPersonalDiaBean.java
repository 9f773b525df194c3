package cn.zenrevik.base.bean;

/**
 * A personalised business dialog: when and to whom it may show (show page, user, network and
 * headset conditions, date range, wait time) and its content (style, picture, texts, button,
 * click target). The server's "pop" fields of an update fill the same content.
 */
public class BusinessPersonalDiaBean {

    private String id;
    private String popId;
    private String name;
    /** Sent with the show, click and close statistics. */
    private String statisticsInfo;
    /** Dialog style, 1 to 4. */
    private int dialogStyle;
    private String imageUrl;
    private String upText;
    private String buttonText;
    private String buttonImageUrl;
    private String title;
    /** Page kind the dialog shows on; 0 means any, 3 means the pages listed in idList. */
    private int showType;
    /** Comma-separated page ids for show type 3. */
    private String idList;
    private String userType;
    /** 1 Wi-Fi only, 2 mobile data only, anything else any network. */
    private int netType;
    /** 1 with a wired headset only, 2 without one only, anything else either. */
    private int earphoneType;
    /** First day as yyyyMMdd, inclusive. */
    private int startTime;
    /** Last day as yyyyMMdd, exclusive. */
    private int endTime;
    /** Seconds after the configuration arrives before a dialog may show. */
    private int waitTime;
    /** Whether the content must be fetched again (by popId) before showing. */
    private boolean needUpdate;
    private BusinessPersonalClickInfo clickInfo = new BusinessPersonalClickInfo();

    public String getId() {
        return id;
    }

    public String getPopId() {
        return popId;
    }

    public void setPopName(String popName) {
        this.name = popName;
    }

    public String getStatisticsInfo() {
        return statisticsInfo;
    }

    /** The ad id of an update is the statistics id. */
    public void setAdId(String adId) {
        this.statisticsInfo = adId;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public void setPopType(int popType) {
        this.dialogStyle = popType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPopImg(String popImg) {
        this.imageUrl = popImg;
    }

    public String getUpText() {
        return upText;
    }

    public void setPopText(String popText) {
        this.upText = popText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonImageUrl() {
        return buttonImageUrl;
    }

    public void setButtonImg(String buttonImg) {
        this.buttonImageUrl = buttonImg;
    }

    public String getTitle() {
        return title;
    }

    public void setPopTitle(String popTitle) {
        this.title = popTitle;
    }

    public int getShowType() {
        return showType;
    }

    public String getIdList() {
        return idList;
    }

    public String getUserType() {
        return userType;
    }

    public int getNetType() {
        return netType;
    }

    public int getEarphoneType() {
        return earphoneType;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public boolean needUpdate() {
        return needUpdate;
    }

    /** Never null. */
    public BusinessPersonalClickInfo getClickInfo() {
        return clickInfo;
    }
}
