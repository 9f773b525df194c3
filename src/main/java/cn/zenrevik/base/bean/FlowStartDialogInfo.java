/*
 * Holds three strings for the dialog (picture url, text, button label) with plain getters and
 * setters, and is Serializable with a fixed version id so it can be stored or passed as one
 * object.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The content of the free-data-package dialog: header picture, text and button label.
 */
public class FlowStartDialogInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private String content;
    private String buttonText;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
