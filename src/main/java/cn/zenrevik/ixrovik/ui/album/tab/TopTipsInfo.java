/*
 * Top tips type and message; the presenter shows them only for type "vip" with a non-empty
 * message.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

public class TopTipsInfo {
    public String type;
    public String topMessage;
}
