package cn.zenrevik.mod.push;

import cn.zenrevik.base.utils.UrlManager;

/**
 * Urls of the push service.
 */
public final class PushUrlManagerUtils {

    private PushUrlManagerUtils() {
    }

    /**
     * The "ipdomain" request on the main host, which answers (in GBK) where the client is and
     * which push server to use.
     *
     * @param withUid true to send the user's id with the base parameters
     */
    public static String getIpdomainRequest(boolean withUid) {
        String base = withUid ? UrlManager.getBaseParams().toString() : UrlManager.getBaseParamsNoUid();
        if (base.length() > 0 && !base.endsWith("&")) {
            base += "&";
        }
        String params = base + "type=ipdomain&push=1";
        return UrlManager.hostUrl + UrlManager.encodeParams(params.getBytes());
    }
}
