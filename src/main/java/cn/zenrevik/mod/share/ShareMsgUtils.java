package cn.zenrevik.mod.share;

/**
 * Default share texts.
 */
public final class ShareMsgUtils {

    /** Text of a shared song: the song name, then extra text (may be empty). */
    public static final String shareMsg = "我正在听%s，一起来听吧！%s";

    private ShareMsgUtils() {
    }
}
