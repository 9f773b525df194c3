package cn.zenrevik.ixrovik.http;

import java.net.Proxy;

import cn.zenrevik.base.http.HttpRequest;

/**
 * The proxy every HTTP request of the app goes through (the operator's free-traffic proxy), or
 * none.
 */
public final class HttpProxySetting {

    private HttpProxySetting() {
    }

    /** Sets the proxy; null or {@link Proxy#NO_PROXY} goes direct again. */
    public static void setProxy(Proxy proxy) {
        HttpRequest.setProxy(proxy == Proxy.NO_PROXY ? null : proxy, null);
    }
}
