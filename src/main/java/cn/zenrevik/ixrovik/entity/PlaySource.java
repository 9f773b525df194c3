package cn.zenrevik.ixrovik.entity;

/**
 * Where the book now playing was started from, for the play statistics.
 */
public final class PlaySource {

    /** The path of pages the user came by. */
    public static String source = "";
    public static String category = "";
    /** 1 started from a book's play list. */
    public static int type;

    private PlaySource() {
    }
}
