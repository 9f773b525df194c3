/*
 * Plain data holder for one preview page: the image URL, an optional pixel width and height, and
 * the centerOnLoad flag. ImagePreviewAdapter reads these to choose a loading path and the initial
 * zoom.
 */
package cn.zenrevik.ixrovik.ui.square.widget.image;

public class ImagePreviewItem {
    /** 图片链接 */
    private String url;
    /**
     * A width or height of 0 means unknown, and ImagePreviewAdapter then decodes the bounds from a
     * local file.
     */
    private int height;
    private int width;
    /**
     * The shown image is zoomed to 1.5 at its top-left point.
     */
    private boolean centerOnLoad;

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCenterOnLoad() {
        return centerOnLoad;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCenterOnLoad(boolean centerOnLoad) {
        this.centerOnLoad = centerOnLoad;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
