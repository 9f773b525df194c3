package cn.zenrevik.ixrovik.download;

/**
 * Flag bits of a {@link DownloadType}: a chapter kept as a download, as a play cache, or both.
 */
public final class DownloadFlag {

    public static final int DOWNLOAD = 1;
    public static final int CACHE = 2;

    private DownloadFlag() {
    }
}
