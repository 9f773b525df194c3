package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The singers the viewer follows, as the show hall shows them.
 */
public class FollowSingerList implements Serializable {
    private static final long serialVersionUID = 1L;

    public int totalcnt;
    public int cnt;
    public ArrayList<Singer> list = new ArrayList<Singer>();
}
