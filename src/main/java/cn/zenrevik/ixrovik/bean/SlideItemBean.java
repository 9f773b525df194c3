package cn.zenrevik.ixrovik.bean;

/**
 * A focus picture (banner) of the audiobook pages: a picture and what a tap opens.
 */
public class SlideItemBean {

    /** The raw JSON of the item. */
    public String json;
    /** Package of the app a tap installs or opens, for app banners. */
    public String packageName;

    private String id;
    private String adId;
    private String focusId;
    private String type;
    private String action;
    private String data;
    private String link;
    private String path;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getFocusId() {
        return focusId;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The statistics path of the item. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
