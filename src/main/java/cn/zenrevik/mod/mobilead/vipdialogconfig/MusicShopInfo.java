package cn.zenrevik.mod.mobilead.vipdialogconfig;

import java.io.Serializable;

/**
 * The music shop entry from the server configuration: its title, link and the link page's title.
 */
public class MusicShopInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String jumpUrl;
    private String jumpTitle;

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJumpTitle() {
        return jumpTitle;
    }
}
