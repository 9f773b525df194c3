package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of singers in the show hall: title, layout type and its singers.
 */
public class SingerCategoryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public int showType;
    public boolean isMore;
    public ArrayList<Singer> singerlist = new ArrayList<Singer>();
}
