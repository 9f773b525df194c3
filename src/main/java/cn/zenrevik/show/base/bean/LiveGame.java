/*
 * Holds a game menu entry as four string fields with get/set pairs, and none of them is checked.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A game entry of a room menu.
 */
public class LiveGame implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String name;
    private String pic;
    /**
     * Stored as given; nothing here checks that it is a URL before a caller opens it.
     */
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
