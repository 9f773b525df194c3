package app.core.base.settings;

/**
 * Feature switch keys of the downloads.
 */
public final class DownloadSwitch {
    /** Songs played are also saved as downloads. */
    public static final String DOWNLOAD_WHEN_PLAY = "DOWNLOAD_WHEN_PLAY";

    private DownloadSwitch() {
    }
}
