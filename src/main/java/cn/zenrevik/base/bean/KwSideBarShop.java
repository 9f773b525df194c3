package cn.zenrevik.base.bean;

/**
 * The shop entry of the side menu: whether it shows ("1"), its menu text, and the page it
 * opens, in the app's web view or as a plain web page.
 */
public class KwSideBarShop {
    private String showFlag;
    private String menuTitle;
    private String title;
    private String url;
    private String openType;

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    /** The title of the opened page. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }
}
