/*
 * Plain data holder for one carousel entry of a footer ad row: display text, ad code, service
 * number, type, icon, tip flag and anchor avatar. MineAdAdapter uses adText as the key in the
 * stored show and click strings, and MineFooterManager passes the item with its serviceNum to
 * JumpHelper when the row is clicked. MineFooterManager also overwrites desc and adType on the
 * first item of the digital-album entry.
 */
package cn.zenrevik.ui.mine.motor.bean;

public class Carouse {
    private String resourceDesc;
    private String desc;
    private String resource;
    //服务号
    private String serviceNum;
    //广告代码
    private String adText;
    //广告类型
    private int adType;
    private String icon;
    /**
     * Consulted only when anchorPic is empty; even then the tip shows only if the ad was not
     * recently clicked.
     */
    private boolean tip;
    //主播头像
    private String anchorPic;

    public String getResourceDesc() {
        return resourceDesc;
    }

    public String getDesc() {
        return desc;
    }

    public String getResource() {
        return resource;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdText() {
        return adText;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isTip() {
        return tip;
    }

    public String getAnchorPic() {
        return anchorPic;
    }

    public void setResourceDesc(String resourceDesc) {
        this.resourceDesc = resourceDesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public void setAnchorPic(String anchorPic) {
        this.anchorPic = anchorPic;
    }
}
