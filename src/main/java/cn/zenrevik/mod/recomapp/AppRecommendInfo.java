package cn.zenrevik.mod.recomapp;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * A recommended app: its package (to tell whether it is installed), size, banner, when not to
 * show it, and how far its download got.
 */
public class AppRecommendInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private String packageName;
    private String appSize;
    private String bannerUrl;
    private String notShow;
    private AppRecomMgrImpl.AppDownType appState;

    public AppRecommendInfo() {
        super(TYPE_APP);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /** The conditions under which the app is not recommended, as the server writes them. */
    public String getNotShow() {
        return notShow;
    }

    public void setNotShow(String notShow) {
        this.notShow = notShow;
    }

    public AppRecomMgrImpl.AppDownType getAppState() {
        return appState;
    }

    public void setAppState(AppRecomMgrImpl.AppDownType appState) {
        this.appState = appState;
    }
}
