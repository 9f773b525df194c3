package cn.zenrevik.ixrovik.bean;

import java.io.Serializable;

/**
 * A page a push message opens: its kind, the id of what it shows, its name and address.
 */
public class EntryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public int type;
    public String name;
    public String url;
    public String imgUrl;
}
