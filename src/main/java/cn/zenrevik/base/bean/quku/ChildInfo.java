/*
 * Represents one entry of a template area, typed TYPE_TEMPLATE_AREA_CHILD, carrying its index,
 * display text and checked state through plain accessors, plus an infoType string stored by
 * setInfoType. It is serializable because BaseQukuItem is.
 */
package cn.zenrevik.base.bean.quku;

public class ChildInfo extends BaseQukuItem {
    private int childIndex;
    private String childText;
    private boolean childChecked;

    public ChildInfo() {
        super(TYPE_TEMPLATE_AREA_CHILD);
    }

    public boolean isChildChecked() {
        return childChecked;
    }

    public void setChildChecked(boolean checked) {
        childChecked = checked;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public String getChildText() {
        return childText;
    }

    /**
     * @param childText the childText to set
     */
    public void setChildText(String childText) {
        this.childText = childText;
    }

    /** The tag the item was parsed from. */
    private String infoType;

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }
}
