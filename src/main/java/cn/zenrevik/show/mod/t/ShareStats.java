package cn.zenrevik.show.mod.t;

/** Where the current share of a room was started: the page and its source, for the share statistics. */
public final class ShareStats {

    public static String pageId = "liveroom";
    public static String sourceId = "";

    private ShareStats() {
    }
}
