package cn.zenrevik.ixrovik.bean;

import java.util.ArrayList;

/**
 * A category of a category page and the books shown under it.
 */
public class CategoryGroup extends ArrayList<BookBean> {

    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public String tags;
    public int style;
    public int type;
}
