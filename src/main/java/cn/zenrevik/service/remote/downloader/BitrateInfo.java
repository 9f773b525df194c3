package cn.zenrevik.service.remote.downloader;

import cn.zenrevik.service.DownloadProxy;

/**
 * The bitrate (kbps) of each sound quality: fluent 48 (AAC), high 128, perfect 320 and
 * lossless 2000 (FLAC). Automatic and MV qualities have no fixed bitrate and give 0.
 */
public final class BitrateInfo {
    public static final int BITRATE_LOW = 48;
    public static final int BITRATE_HIGH = 128;
    public static final int BITRATE_PERFECT = 320;
    public static final int BITRATE_LOSSLESS = 2000;

    private BitrateInfo() {
    }

    public static int getBitrateNum(DownloadProxy.Quality quality, DownloadProxy.DownType type) {
        if (quality == null) {
            return 0;
        }
        switch (quality) {
            case Q_LOW:
                return BITRATE_LOW;
            case Q_HIGH:
                return BITRATE_HIGH;
            case Q_PERFECT:
                return BITRATE_PERFECT;
            case Q_LOSSLESS:
                return BITRATE_LOSSLESS;
            default:
                return 0;
        }
    }
}
