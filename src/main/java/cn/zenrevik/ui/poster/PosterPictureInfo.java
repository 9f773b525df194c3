package cn.zenrevik.ui.poster;

import java.io.Serializable;

/**
 * A background picture for a song poster: one from the server (big picture, where its
 * download goes), one from the phone's album, or the button that opens the album.
 */
public class PosterPictureInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String smallUrl;
    public String bigUrl;
    /** Where the downloaded big picture is saved. */
    public String downSaveFilePath;
    /** A picture from the phone. */
    public String localFilePath;
    /** The item is the "pick from album" button, not a picture. */
    public boolean isLocalBtn;

    /** A picture the user picked from the phone. */
    public static PosterPictureInfo buildLocalPictureInfo(String path) {
        PosterPictureInfo info = new PosterPictureInfo();
        info.localFilePath = path;
        return info;
    }

    public boolean isLocal() {
        return localFilePath != null;
    }
}
