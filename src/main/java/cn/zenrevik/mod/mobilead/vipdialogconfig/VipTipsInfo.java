package cn.zenrevik.mod.mobilead.vipdialogconfig;

import java.io.Serializable;

/**
 * A VIP tips bar from the server configuration: two lines of text, an icon text, the text's link
 * and a button with its link.
 */
public class VipTipsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean show;
    private String text1;
    private String text2;
    private String textUrl;
    private String iconText;
    private String buttonText;
    private String jumpButtonUrl;

    public boolean isShow() {
        return show;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public String getTextUrl() {
        return textUrl;
    }

    public String getIconText() {
        return iconText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getJumpButtonUrl() {
        return jumpButtonUrl;
    }
}
