package cn.zenrevik.base.bean;

/**
 * The VIP entry of the side menu, as the server configures it.
 */
public class KwSideBarVIPInfo {

    private String name;
    private String iconUrl;
    /** "H5" opens url in a web page; any other type opens the native VIP page. */
    private String type;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
