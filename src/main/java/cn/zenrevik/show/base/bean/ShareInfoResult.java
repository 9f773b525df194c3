/*
 * Carries what a share action needs as four independent strings: title, content, pic and url. The
 * setters store values without checks. An unset field reads back as null, and any caller building
 * a share must handle that.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * What to share of a room: title, text, picture and link.
 */
public class ShareInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
