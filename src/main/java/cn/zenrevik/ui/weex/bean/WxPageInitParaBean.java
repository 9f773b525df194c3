/*
 * Serializable settings for opening a page: which page, a parameter string, psrc, type, title
 * text, background colour, and flags for the navigation bar, back button, back gesture, loading
 * display and back callback. getUrl and setUrl read and write the same field as getPage and
 * setPage. Every boolean flag starts true except isRunBackCallback, and the setters store values
 * without checks.
 */
package cn.zenrevik.ui.weex.bean;

import java.io.Serializable;

/**
 * How a weex page opens: which page, with which parameters, title bar and back behaviour.
 * Built from a page's JSON too, so every property has a getter and a setter.
 */
public class WxPageInitParaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String page;
    private String params;
    private String psrc;
    /** "POP" for a page shown as a pop-up. */
    private String type;
    private String navTitle;
    private String backgroundColor;
    /**
     * These four start true, so an instance whose flags are never set shows the bar, allows back
     * and gesture back, and shows loading.
     */
    private boolean navShow = true;
    private boolean canBack = true;
    private boolean gesBack = true;
    private boolean showLoading = true;
    /**
     * Starts false, unlike the other flags.
     */
    private boolean isRunBackCallback;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /** The page's address: the same property as the page. */
    public String getUrl() {
        return page;
    }

    /**
     * Writes page, so whichever of setUrl and setPage runs last wins.
     */
    public void setUrl(String url) {
        this.page = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getPsrc() {
        return psrc;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isNavShow() {
        return navShow;
    }

    public void setNavShow(boolean navShow) {
        this.navShow = navShow;
    }

    public boolean isCanBack() {
        return canBack;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public boolean isGesBack() {
        return gesBack;
    }

    public void setGesBack(boolean gesBack) {
        this.gesBack = gesBack;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isIsRunBackCallback() {
        return isRunBackCallback;
    }

    public void setIsRunBackCallback(boolean isRunBackCallback) {
        this.isRunBackCallback = isRunBackCallback;
    }
}
