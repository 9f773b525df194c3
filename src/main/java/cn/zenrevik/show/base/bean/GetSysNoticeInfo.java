/*
 * Holds a notice's id, title, content and time as strings with get/set pairs, and nothing here
 * validates or formats them.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A system notice of the show account.
 */
public class GetSysNoticeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
