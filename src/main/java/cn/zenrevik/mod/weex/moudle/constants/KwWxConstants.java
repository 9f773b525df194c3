package cn.zenrevik.mod.weex.moudle.constants;

/**
 * The weex pages on the back stack: each one is tagged WX_TAG + its number, counted from 1.
 */
public final class KwWxConstants {

    public static final String WX_TAG = "WxLoadFragment_";

    /** Number of weex pages open. */
    public static int WxFragmentNum = 0;

    private KwWxConstants() {
    }

    /** A weex page opened; returns its number. */
    public static synchronized int addWxFragmentNum() {
        return ++WxFragmentNum;
    }

    /** A weex page closed. */
    public static synchronized void reduceWxFragmentNum() {
        if (WxFragmentNum > 0) {
            WxFragmentNum--;
        }
    }
}
