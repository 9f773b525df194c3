/*
 * A plain serializable holder of the shared ad display settings. Each setter stores the server's
 * text unchanged and each getter returns it, so parsing numbers and checking for null or empty
 * values is left to the callers.
 */
package cn.zenrevik.mod.mobilead.lyricsearchad;

import java.io.Serializable;

/**
 * Display settings shared by the lyric and search result ads. Every value is kept as the server's
 * text; showNum and beginNum hold decimal numbers.
 */
public class AdBaseConf implements Serializable {
    /**
     * Fixed stream id: keep it when adding fields so that settings serialized earlier still load,
     * because changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String bannerShowTime;
    private String btnTitle;
    private String iconOfBanner;
    private String iconShowTime;
    private String iconUrl;
    private String line1;
    private String line2;
    private String line2Type;
    /**
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, so a
     * caller turning this into a count needs a fallback.
     */
    private String showNum;
    /**
     * Like showNum, this is only a string until a caller parses it, so an unset null and a value
     * such as "0" stay different here.
     */
    private String beginNum;
    private String beginTime;

    public String getBannerShowTime() {
        return bannerShowTime;
    }

    public void setBannerShowTime(String bannerShowTime) {
        this.bannerShowTime = bannerShowTime;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getIconOfBanner() {
        return iconOfBanner;
    }

    public void setIconOfBanner(String iconOfBanner) {
        this.iconOfBanner = iconOfBanner;
    }

    public String getIconShowTime() {
        return iconShowTime;
    }

    public void setIconShowTime(String iconShowTime) {
        this.iconShowTime = iconShowTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine2Type() {
        return line2Type;
    }

    public void setLine2Type(String line2Type) {
        this.line2Type = line2Type;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getBeginNum() {
        return beginNum;
    }

    public void setBeginNum(String beginNum) {
        this.beginNum = beginNum;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
}
