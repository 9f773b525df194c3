/*
 * Serializable bean for one home-page tab. The id and title are public fields. The other values
 * sit behind getter and setter pairs that store and return them unchanged, with no checks.
 */
package cn.zenrevik.show.base.bean.audio;

import java.io.Serializable;

/**
 * A tab of the voice-live home page: id, title, type and its two icons.
 */
public class AudioTab implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    private int type;
    private String normalImageUrl;
    private String selectedImageUrl;
    /**
     * Selection is kept on each tab alone. Nothing in this class clears the flag on other tabs.
     */
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNormalImageUrl() {
        return normalImageUrl;
    }

    public void setNormalImageUrl(String normalImageUrl) {
        this.normalImageUrl = normalImageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The title has a setter but no getter, so readers use the public field directly.
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
