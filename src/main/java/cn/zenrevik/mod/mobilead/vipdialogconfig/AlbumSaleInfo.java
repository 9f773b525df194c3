package cn.zenrevik.mod.mobilead.vipdialogconfig;

import java.io.Serializable;

/**
 * Album sale page settings from the server configuration: the picture shown when the page fails.
 */
public class AlbumSaleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorWebViewBgUrl;

    public String getErrorWebViewBgUrl() {
        return errorWebViewBgUrl;
    }
}
