/*
 * Adds button fields to a section fixed to the BUTTON kind. The setButton setters are aliases:
 * some write these fields, and others write fields of the base class. setTitle is overridden, so a
 * title given to a button fills the button text and leaves the base label alone. setButtonTitle
 * writes the base name instead.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * A section that is one button row, such as "123 comments": its text, its button type and the
 * context (item id, source, psrc, digest, target user) the button opens with.
 */
public class OnlineButton extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    private int buttonType;
    private String text;
    private long itemId;
    private String fromStr;
    private String psrc;
    private long toUid;

    public OnlineButton() {
        super(OnlineSectionType.BUTTON);
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    /** The text shown on the button. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setButtonText(String text) {
        setText(text);
    }

    /**
     * A caller holding this as a BaseOnlineSection and calling setTitle sets text. getTitle is not
     * overridden and still reads label, so it does not return what was set here.
     */
    @Override
    public void setTitle(String title) {
        setText(title);
    }

    /**
     * Writes the base-class name, not text, so getText does not see this value.
     */
    public void setButtonTitle(String title) {
        setName(title);
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setButtonId(long id) {
        setItemId(id);
    }

    public String getFromStr() {
        return fromStr;
    }

    public void setFromStr(String fromStr) {
        this.fromStr = fromStr;
    }

    public void setButtonFrom(String fromStr) {
        setFromStr(fromStr);
    }

    public String getPsrc() {
        return psrc;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public void setButtonPsrc(String psrc) {
        setPsrc(psrc);
    }

    /**
     * Stores into the base-class digest field, which getDigest reads.
     */
    public void setButtonDigest(String digest) {
        setDigest(digest);
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }
}
