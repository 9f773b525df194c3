/*
 * Exposes an HTTP fetch to Weex JS. fetch parses a JSON options string, builds the request URL,
 * may answer at once from the WX_CACHE cache, and then sends a GET or POST. The listener from
 * getIHttpCallBack decodes the body, decides whether JS should also get the network reply, and
 * writes the body back to the cache. It captures the cache key and the flags chosen in fetch, so
 * both stages agree on where content is stored and whether a cached reply was already delivered.
 * Replies are JSON built by WxDataUtil, whose last argument is 1 for cached content and 0 for
 * network content.
 */
package cn.zenrevik.mod.weex.moudle;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlUtils;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.ui.online.extra.OnlineTask;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.user.social.SocialUtils;

import cn.zenrevik.ixrovik.util.JsonUtil;
import lib.json.core.JsonWrapper;

import java.util.Map;

public class KwWxHttpModule extends KwBaseModule {
    /**
     * Result codes sent to JS: 200 goes with a cached reply, and 4 reports a cache miss while
     * there is no network.
     */
    private static int SUCCESS_CODE = 200;
    private static int NET_ERROR_CODE = 4;


    private static int ONLY_WIFI_CODE = 5;


    /**
     * Builds the per-request listener: on success it decodes the body and may reply and cache, and
     * on failure it invokes the callback once with the HTTP code and the result's text.
     */
    private HttpNotifyListener getIHttpCallBack(final int cacheTime,
                                                final boolean isForceUseCache, final boolean isUseCurrent,
                                                final boolean isUseCache, final JSCallback callBack, final String cacheKey,
                                                final boolean isEncrypt, final boolean isZip) {
        return new HttpNotifyListener() {

            @Override
            public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
                if (result != null) {
                    String content = "";
                    try {
                        // If unzipping throws, content stays empty; if decryption throws, the
                        // undecrypted text is kept. Empty content is still sent to JS but is never
                        // cached.
                        if (isZip) {
                            byte[] byteArray = OnlineTask.decodeZip(result);
                            content = new String(byteArray);
                        } else {
                            content = result.getContent();
                            if (isEncrypt) {
                                content = SocialUtils.decryptString(content);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // 必须不是强制使用缓存,或者没有缓存到的情况下才去回调
                    if (isUseCurrent || (isUseCache && (!isForceUseCache))
                            || ((!isUseCurrent) && (!isUseCache))) {
                        // Keeping the callback alive lets JS receive this reply after a cached one
                        // without the callback being released.
                        callBack.invokeAndKeepAlive(WxDataUtil.buildHttpJsJson(result.code, "", content, 0));
                    }
                    if (!TextUtils.isEmpty(content)) {
                        // Non-empty content is saved under cacheKey even when the request did not
                        // ask for caching; a cacheTime of zero or less passes 604800 and 1 as the
                        // two numeric arguments, and a positive one passes 1 and cacheTime.
                        if (cacheTime <= 0) {
                            CacheManager.getInstance().saveCache("WX_CACHE",
                                    604800, 1, cacheKey,
                                    content);
                        } else {
                            CacheManager.getInstance().saveCache("WX_CACHE", 1,
                                    cacheTime, cacheKey, content);
                        }
                    }
                }
            }

            @Override
            public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
                if (result != null) {
                    callBack.invoke(WxDataUtil.buildNormalBackJsJson(result.code, "", result
                            .toString()));
                }
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest request, int count, int progress,
                                            byte[] b, int d) {
            }

            @Override
            public void IHttpNotifyStart(HttpRequest request, int count, HttpResult result) {
            }
        };
    }


    /**
     * Runs off the UI thread. If parsing stops early, options after the failing step keep their
     * defaults; for example, malformed header JSON leaves the encryption, zip and
     * ignoreCacheArgument flags false and dataMap null, though method, url and data were already
     * read.
     */
    @JSMethod(uiThread = false)
    public void fetch(String params, JSCallback callBack) {
        String url = "";
        String method = "";
        String header = "";
        String data = "";
        int cacheTime = 0;
        String non_get_url = "";
        String req_url = "";
        boolean shouldCache = false, isUseCurrent = true,
                isEncryptRequest = false, isEncryptResponse = false, isZip = false, isWait = false;
        Map<String, String> headerMap = null;
        Map dataMap = null;
        // 逐项解析参数，出错时保留已解析的值继续请求
        try {
            JsonWrapper jsonWrapper = JsonUtil.parse(params);
            method = jsonWrapper.getString("method");
            header = jsonWrapper.getString("header");
            url = jsonWrapper.getString("url");
            non_get_url = jsonWrapper.getString("url");
            data = jsonWrapper.getString("data");
            shouldCache = jsonWrapper.getBoolean("cache");
            if (jsonWrapper.get("useCurrent") != null) {
                isUseCurrent = jsonWrapper.getBoolean("useCurrent");
            }
            if (jsonWrapper.get("cacheTime") != null) {
                cacheTime = jsonWrapper.getInteger("cacheTime");
            }
            headerMap = JsonUtil.fromJson(header, Map.class);

            if (jsonWrapper.containsKey("encryptRequest")) {
                isEncryptRequest = jsonWrapper.getBoolean("encryptRequest");
            }
            if (jsonWrapper.containsKey("encryptResponse")) {
                isEncryptResponse = jsonWrapper.getBoolean("encryptResponse");
            }
            if (jsonWrapper.containsKey("zipResponse")) {
                isZip = jsonWrapper.getBoolean("zipResponse");
            }
            if (jsonWrapper.containsKey("ignoreCacheArgument")) {
                isWait = jsonWrapper.getBoolean("ignoreCacheArgument");
            }
            dataMap = JsonUtil.fromJson(data, Map.class);
        } catch (Exception e) {

        }


        // Only GET folds dataMap into the query string, encrypted or plain; every other method
        // keeps the url exactly as given.
        if ("GET".equalsIgnoreCase(method)) {
            if (isEncryptRequest) {
                req_url = UrlUtils.buildEncryptedUrl(url, dataMap, isEncryptResponse);
            } else {
                req_url = UrlUtils.buildUrl(url, dataMap);
            }
        } else {
            req_url = non_get_url;
        }
        String errorCode = "";
        // ignoreCacheArgument picks the cache key: when false the key is the full request URL with
        // its query, when true it is the bare url, so requests that differ only in arguments share
        // one cache entry.
        if (!isWait) {
            url = req_url;
        }
        // An empty URL, including one left empty by a parse failure, ends the call without any JS
        // reply.
        if (TextUtils.isEmpty(req_url)) {
            return;
        }
        HttpRequest netReq = new HttpRequest();
        if (headerMap != null && !headerMap.isEmpty()) {
            netReq.addHeaders(headerMap);// 添加请求头
        }
        // 计算本地缓存的cacheKey
        String cacheKey = url;
        String strCache = shouldCache ? CacheManager.getInstance().readCache("WX_CACHE",
                cacheKey) : "";
        boolean isForceUseCache = false;
        // A cache hit is sent at once and the request still goes out, even offline, so the network
        // reply can refresh the entry. Only a miss while offline ends here, with code 4 sent
        // through invoke, which releases the callback.
        if (!TextUtils.isEmpty(strCache)) {
            isForceUseCache = true;
            callBack.invokeAndKeepAlive(WxDataUtil.buildHttpJsJson(SUCCESS_CODE,
                    errorCode, strCache, 1));// 回调缓存
        } else if (!NetworkStateUtil.isNetworkConnected()) {
            callBack.invoke(WxDataUtil.buildNormalBackJsJson(NET_ERROR_CODE, errorCode,
                    ""));
            return;
        }
        // Methods other than GET and POST, and a POST with empty data, send nothing, so after a
        // cache miss JS gets no reply at all.
        if ("GET".equalsIgnoreCase(method)) {
            netReq.get(req_url,
                    getIHttpCallBack(cacheTime, isForceUseCache, isUseCurrent, shouldCache,
                            callBack, cacheKey, isEncryptResponse, isZip));

        } else if ("POST".equalsIgnoreCase(method)) {
            if (!TextUtils.isEmpty(data)) {
                // POST always targets the unmodified url with the raw data string as the body in
                // platform-charset bytes; dataMap and encryptRequest take no part.
                netReq.post(non_get_url,
                        getIHttpCallBack(cacheTime, isForceUseCache, isUseCurrent, shouldCache,
                                callBack, cacheKey, isEncryptResponse, isZip),
                        data.getBytes());
            }
        }

    }
}
