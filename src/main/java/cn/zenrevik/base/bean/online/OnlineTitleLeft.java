package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * A left-aligned title row. Its text is the section label; the picture (and the "no
 * recommendation" hint with it) shows when there is nothing recommended below.
 */
public class OnlineTitleLeft extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    private boolean showImage;

    public OnlineTitleLeft() {
        super(OnlineSectionType.TITLE_LEFT);
    }

    public String getTitleText() {
        return getLabel();
    }

    public void setTitleText(String titleText) {
        setLabel(titleText);
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    /** The "no recommendation" hint shows together with the picture. */
    public boolean isShowNoRec() {
        return showImage;
    }
}
