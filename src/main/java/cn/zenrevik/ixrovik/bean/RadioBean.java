package cn.zenrevik.ixrovik.bean;

import java.io.Serializable;

/**
 * A radio station a push message or the launcher plays.
 */
public class RadioBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public String imgUrl;
    public String url;
    public String desc;
}
