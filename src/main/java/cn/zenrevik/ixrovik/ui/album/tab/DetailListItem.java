package cn.zenrevik.ixrovik.ui.album.tab;

/**
 * An entry of the album page's bottom bar: its text and the page it opens.
 */
public class DetailListItem {
    public String text;
    public String payUrl;
}
