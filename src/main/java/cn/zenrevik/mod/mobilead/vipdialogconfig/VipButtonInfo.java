package cn.zenrevik.mod.mobilead.vipdialogconfig;

import java.io.Serializable;

/**
 * A pay button label from the server configuration.
 */
public class VipButtonInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }
}
