package cn.zenrevik.ixrovik.bean;

import java.util.ArrayList;

/**
 * A titled group of items (books) on a category page.
 */
public class BookGroup<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    public int type;
    public String title;
    /** Text of the group's "more" link. */
    public String moreText;
}
