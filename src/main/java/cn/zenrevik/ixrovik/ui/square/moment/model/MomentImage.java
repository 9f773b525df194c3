package cn.zenrevik.ixrovik.ui.square.moment.model;

import java.io.Serializable;

/**
 * One picture of a moment, with its size in pixels as the server gives it.
 */
public class MomentImage implements Serializable {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
