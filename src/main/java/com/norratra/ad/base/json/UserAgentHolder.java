package com.norratra.ad.base.json;

/**
 * The User-Agent of the ad SDK's requests, worked out once (from the WebView's) and kept here;
 * null until then.
 */
public final class UserAgentHolder {

    public static volatile String userAgent;

    private UserAgentHolder() {
    }
}
