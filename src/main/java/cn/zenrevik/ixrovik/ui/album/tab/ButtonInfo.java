package cn.zenrevik.ixrovik.ui.album.tab;

/**
 * A button of the album page's bottom bar (buy, VIP): its look (colours, a struck-out price,
 * radius, width weight) and the pay page it opens.
 */
public class ButtonInfo extends DetailListItem {
    public String textColor;
    /** Original price shown struck out, or empty. */
    public String strikeout;
    public String strikeColor;
    public String bgColor;
    public int weight;
    public int radius;
    public String alias;
    public int digest;
}
