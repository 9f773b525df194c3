package cn.zenrevik.mod.mobilead.adbackdoor;

import java.io.Serializable;

/**
 * Where a click on a back-door ad leads: the page title and its URL.
 */
public class AdClickConfEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String url;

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
