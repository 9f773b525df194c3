package cn.zenrevik.tingshuweb.net;

import app.ixrovik.api.BookRequest;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.net.RequestInfo;

/**
 * Sends the requests of the audiobook web features (listening calendar) and hands the JSON
 * answer to the callback on the main thread.
 */
public final class WebRequestHelper {

    /** Hears the start of a request, its JSON answer or why there is none. */
    public abstract static class WebRequestCallback extends BookRequest.ResponseCallback {
    }

    private WebRequestHelper() {
    }

    /** Sends a GET request; with cacheFirst a cached answer is given before the server's. */
    public static void request(RequestInfo info, WebRequestCallback callback, boolean cacheFirst) {
        ApiRequest request;
        if (info instanceof ApiRequest) {
            request = (ApiRequest) info;
        } else {
            request = new ApiRequest(info == null ? null : info.getRawUrl());
        }
        BookRequest.request(request, callback, cacheFirst);
    }

    public static void sendRequest(RequestInfo info, WebRequestCallback callback, boolean cacheFirst) {
        request(info, callback, cacheFirst);
    }
}
