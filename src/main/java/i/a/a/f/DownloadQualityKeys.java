package i.a.a.f;

/**
 * Feature switch keys of the download quality.
 */
public final class DownloadQualityKeys {
    /** The user picks the quality of each download. */
    public static final String DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE = "DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE";

    private DownloadQualityKeys() {
    }
}
