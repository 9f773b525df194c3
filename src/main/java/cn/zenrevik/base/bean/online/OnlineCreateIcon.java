package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.extra.OnlineType;

import java.io.Serializable;

/**
 * The "create" entry an online page offers in its title bar: what page it belongs to and its
 * title.
 */
public class OnlineCreateIcon implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private OnlineType type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OnlineType getType() {
        return type;
    }

    public void setType(OnlineType type) {
        this.type = type;
    }
}
