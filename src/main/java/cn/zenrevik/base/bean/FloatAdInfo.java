package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The floating ad of the main ad configuration: its id for the statistics, picture, title and
 * the page a tap opens.
 */
public class FloatAdInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String imageUrl;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    @Override
    public String toString() {
        return "FloatAdInfo{id=" + id + ", title=" + title + ", url=" + url + "}";
    }
}
