package cn.zenrevik.ixrovik.bean;

/**
 * A category (or a home tab) of the audiobook library.
 */
public class CategoryBean {

    public int id;
    /** Parent category. */
    public int pid;
    public String name;
    public String text;
    public int type;
    public int order;
    public String img;
    public String iconUrl;
    public String coverUrl;
    public int count;
    public int albumCount;
    public String extra;
    public int flag;
    public int state;
}
