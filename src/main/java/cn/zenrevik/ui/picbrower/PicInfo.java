package cn.zenrevik.ui.picbrower;

import java.io.Serializable;

/**
 * One picture of the picture browser, with who it belongs to.
 */
public class PicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String picUrl;
    private String picName;
    private String picDesc;
    private long authorId;
    private String authorName;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    /** The text shown under the picture; the picture's name without a description. */
    public String getPicDesc() {
        return picDesc != null ? picDesc : picName;
    }

    public void setPicDesc(String picDesc) {
        this.picDesc = picDesc;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
