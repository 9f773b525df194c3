package cn.zenrevik.sing.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One photo of a user's album: its id on the server, the picture and its thumbnail.
 */
public class KSingPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String url;
    private final String thumbUrl;

    public KSingPhoto(long id, String url) {
        this(id, url, null);
    }

    public KSingPhoto(long id, String url, String thumbUrl) {
        this.id = id;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** The thumbnail; the picture itself when the server gave none. */
    public String getThumbUrl() {
        return TextUtils.isEmpty(thumbUrl) ? url : thumbUrl;
    }
}
