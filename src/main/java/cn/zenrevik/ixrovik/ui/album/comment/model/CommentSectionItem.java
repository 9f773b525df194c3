/*
 * Adapter entity for a section row in a multi-type list. It carries a title, a span size for grid
 * layouts and the view type that the adapter reads through getItemType.
 */
package cn.zenrevik.ixrovik.ui.album.comment.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommentSectionItem implements MultiItemEntity {

    /**
     * item type
     */
    private int itemType;
    private String title;
    private int spanSize;

    public int getSpanSize() {
        return spanSize;
    }
    public String getTitle() {
        return title;
    }

    /**
     * Returns the same value as getItemType.
     */
    public int getViewType() {
        return itemType;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
