package cn.zenrevik.mod.mobilead.vipdialogconfig;

import java.io.Serializable;

/**
 * A VIP dialog from the server configuration: whether it shows, its picture, box text and buttons.
 */
public class VipDialogInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean show;
    private String picUrl;
    private String boxText;
    private String buttonUrl;
    private String buttonVipText;
    private String buttonText2;

    public boolean isShow() {
        return show;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getBoxText() {
        return boxText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public String getButtonVipText() {
        return buttonVipText;
    }

    public String getButtonText2() {
        return buttonText2;
    }
}
