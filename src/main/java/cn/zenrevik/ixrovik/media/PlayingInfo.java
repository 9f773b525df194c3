package cn.zenrevik.ixrovik.media;

/**
 * What the older app plays now, for the share pages.
 */
public final class PlayingInfo {

    /** Title of the book playing. */
    public static String mBookTitle = "";

    private PlayingInfo() {
    }
}
