package app.core.vip.charge;

import app.log.FeeSettings;
import app.log.LogUploader;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

/**
 * Log of a pay web page closing: which page, what was being paid and how it closed.
 */
public final class FeedStatistics {

    private FeedStatistics() {
    }

    /**
     * @param closeType 1 closed with back, 3 closed with the page destroyed
     */
    public static void sendWebFeed(KwJavaScriptInterfaceEx js, String url, int closeType) {
        String payType = js == null || js.payTypeName == null ? "" : js.payTypeName;
        LogUploader.sendLog(FeeSettings.FeeKind.MUSIC_FEE.name(),
                "EVENT:WEB_CLOSE|CLOSE:" + closeType + "|PAY:" + payType + "|URL:" + url, 0);
    }
}
