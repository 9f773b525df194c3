package cn.zenrevik.ixrovik.util;

/**
 * Whether chapters can be downloaded now.
 */
public final class DownloadChecker {

    private DownloadChecker() {
    }

    /** True when storage can be written and a network is up. */
    public static boolean canDownload() {
        final boolean[] ok = {false};
        SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
            @Override
            public void onSdcardAvailable() {
                ok[0] = true;
            }

            @Override
            public void onSdcardUnavailable(String msg) {
                ok[0] = false;
            }
        });
        return ok[0] && NetworkUtil.isNetworkAvailable();
    }
}
