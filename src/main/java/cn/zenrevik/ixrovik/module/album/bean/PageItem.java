package cn.zenrevik.ixrovik.module.album.bean;

/**
 * A page of an album's chapter list in the page picker ("1-25").
 */
public class PageItem {

    private String title;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
