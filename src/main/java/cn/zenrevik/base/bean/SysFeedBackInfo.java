package cn.zenrevik.base.bean;

/**
 * Server settings of the feedback entry in the settings: shown or not, title and page.
 */
public class SysFeedBackInfo {

    private boolean show;
    private String title;
    private String url;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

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
}
