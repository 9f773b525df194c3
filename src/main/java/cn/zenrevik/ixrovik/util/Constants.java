package cn.zenrevik.ixrovik.util;

/**
 * Constants of the audiobook code: the client version, the install channel, feature defaults and
 * download tips.
 */
public final class Constants {
    /** The client version the audiobook requests name. */
    public static final String VERSION_NAME = "9.1.8.1";
    /** The channel of an install that names none. */
    public static final String INSTALL_CHANNEL = "official";
    /** Whether the "new" marks of menu items are shown. */
    public static final boolean SHOW_NEW_TAGS = true;
    /** Whether the square entries are hidden when the server sends no shield setting. */
    public static final boolean DEFAULT_SQUARE_SHIELD = false;

    public static final String DOWNLOAD_TIP = DownloadStrings.DOWNLOAD_TIP;
    public static final String TIP_DOWNLOAD = "下载服务正在准备中，请稍候";
    public static final String TIP_UNAVAILABLE = "当前无法下载";

    private Constants() {
    }
}
