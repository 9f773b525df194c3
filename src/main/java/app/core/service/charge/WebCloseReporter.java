package app.core.service.charge;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.tingshuweb.web.WebJsBridge;

/**
 * Logs that a web page (a pay page, mostly) was closed, with the page's source and how it closed.
 */
public final class WebCloseReporter {
    public static final String EVENT = "WEB_CLOSE";

    private WebCloseReporter() {
    }

    public static void report(WebJsBridge bridge, String url, int flag) {
        StatReporter.send(new StatReporter.Builder(EVENT)
                .setPsrc(bridge != null ? bridge.getPsrc() : "")
                .put("URL", url)
                .put("FLAG", flag));
    }
}
