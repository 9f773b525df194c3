package cn.zenrevik.sing.ui.fragment.gallery;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A picture of the device's gallery: its file and, once known, its size. Two items are equal
 * when they name the same file.
 */
public class GalleryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private int width;
    private int height;

    public GalleryItem() {
    }

    public GalleryItem(GalleryItem other) {
        this.path = other.path;
        this.width = other.width;
        this.height = other.height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Width in pixels; 0 while unknown. */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** Height in pixels; 0 while unknown. */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GalleryItem)) {
            return false;
        }
        return TextUtils.equals(path, ((GalleryItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
