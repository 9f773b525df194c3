package cn.zenrevik.ixrovik.util;

/**
 * Tips shown by the audiobook pages.
 */
public final class TipConstants {
    public static final String NO_NETWORK = "网络未连接，请检查网络设置";
    public static final String DOWNLOAD_ADDED = DownloadStrings.DOWNLOAD_TIP;

    private TipConstants() {
    }
}
