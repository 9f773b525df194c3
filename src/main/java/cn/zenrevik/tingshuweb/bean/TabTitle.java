package cn.zenrevik.tingshuweb.bean;

/**
 * The title of a tab of a paged screen.
 */
public class TabTitle {

    public CharSequence name;
    public String title;
}
