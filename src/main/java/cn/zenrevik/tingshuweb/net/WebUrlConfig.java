package cn.zenrevik.tingshuweb.net;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.ixrovik.net.RequestInfo;

/**
 * Requests of the listening calendar.
 */
public final class WebUrlConfig {

    private WebUrlConfig() {
    }

    public static RequestInfo getListenCalendarRequest() {
        return IxrovikUrls.getCalendarInfo();
    }

    public static RequestInfo getThemeListRequest() {
        return IxrovikUrls.getCalendarThemeList();
    }

    /** Claims the points of a shared calendar card. */
    public static RequestInfo getAddIntegralRequest() {
        return IxrovikUrls.getCalendarAddIntegral();
    }
}
