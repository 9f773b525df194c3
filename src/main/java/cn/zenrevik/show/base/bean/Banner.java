package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A banner of the show hall or a room: picture, what it opens (type) and its target (addr).
 */
public class Banner implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String addr;
    public String centent;
    public String pic;
}
