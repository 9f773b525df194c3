package app.core.vip.charge;

import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

/**
 * A web page with payment closed, see FeedStatistics.
 */
public final class WebFinisher {

    private WebFinisher() {
    }

    public static void finish(KwJavaScriptInterfaceEx js, String url, int closeType) {
        FeedStatistics.sendWebFeed(js, url, closeType);
    }
}
