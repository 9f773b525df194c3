package cn.zenrevik.ixrovik.util;

/**
 * Texts of the audiobook downloads (tips and statistic values).
 */
public final class DownloadStrings {
    public static final String DOWNLOAD_TIP = "已添加到下载列表";
    public static final String DOWNLOAD_FINISHED = "下载完成";
    public static final String NOT_ENOUGH_SPACE = "存储空间不足";

    private DownloadStrings() {
    }
}
