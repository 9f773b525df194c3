/*
 * Loads the hot word tags on a NET background thread, reading the cache first. A cached HTTP
 * response that parses is delivered right away, and the network is then queried only on a
 * non-mobile connection to refresh the cache. Results reach the single callback through posted
 * ObserverCenter tasks. cancel sets a flag that is checked before the work, before posting and
 * again inside each posted task. Error codes are 1 for no network, 2 for a mobile network and 3
 * for a failed request or an unparsable body.
 */
package cn.zenrevik.ixrovik.ui.fragment.search.request;

import android.text.TextUtils;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ByteDecoder;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.bean.TypedValueBean;
import cn.zenrevik.ixrovik.cache.CacheManager;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.ui.fragment.search.SearchParser;

import java.util.List;

/**
 * 加载热词
 */
public class HotWordLoader implements Runnable {

    private HotWordCallback callback;
    private boolean cancelled = false;

    public interface HotWordCallback {
        void onSuccess(List<TypedValueBean> hotWords);

        void onFail(int errorCode);
    }

    /**
     * resultCode 0 means success; any other value is passed unchanged to onFail.
     */
    private void notifyResult(final int resultCode, final List<TypedValueBean> results) {
        if (null == this.callback) {
            return;
        }
        if (cancelled) {
            return;
        }
        if (resultCode == 0) {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    // Rechecked because cancel may run after the task was posted but before it
                    // executes.
                    if (cancelled) {
                        return;
                    }
                    callback.onSuccess(results);
                }
            });
        } else {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (cancelled) {
                        return;
                    }
                    callback.onFail(resultCode);
                }
            });
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * A loader cancelled before this call never schedules run.
     */
    public void execute(HotWordCallback callback) {
        if (cancelled) {
            return;
        }
        this.callback = callback;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, this);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        List<TypedValueBean> hotWords = null;
        // needResponse becomes true only when no cached copy was delivered. While it stays false,
        // later network outcomes only refresh the cache and report nothing.
        boolean needResponse = false;
        ApiRequest request = IxrovikUrls.getHotWordTags();
        // 检查是否缓存
        ByteDecoder byteDecoder = new ByteDecoder();
        String cacheValue = "";
        byte[] bytes = CacheManager.getInstance().getBytes("HTTP_CACHE", request.getCacheKey());
        // A missing or undecodable cache entry leaves cacheValue empty and so forces a network
        // response.
        try {
            cacheValue = byteDecoder.decode(bytes, "UTF-8");
        } catch (Throwable e) {
            // ignore
        }
        if (cancelled) {
            return;
        }
        // An empty cache goes straight to the network; a cached value that fails to parse does
        // too.
        if (TextUtils.isEmpty(cacheValue)) {
            needResponse = true;
        } else {
            // 加载缓存
            try {
                hotWords = SearchParser.parseHotWords(cacheValue);
                notifyResult(0, hotWords);
            } catch (Exception e) {
                needResponse = true;
            }
        }
        // If the cached answer was already delivered, no network or a mobile network ends the run
        // quietly. Otherwise the callback gets code 1 or 2.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            if (needResponse) {
                notifyResult(1, null);
            }
            return;
        } else if (NetworkStateUtil.isMobileNetwork()) {
            if (needResponse) {
                notifyResult(2, null);
            }
            return;
        } else {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setTimeout(5000L);
            HttpResult result = httpRequest.execute(request.getUrl());
            if (result.isSuccess()) {
                bytes = result.data;
                // The raw bytes are cached before needResponse is checked, so a newer copy is
                // stored even when the old one was already delivered; the next load parses it.
                CacheManager.getInstance().put("HTTP_CACHE", request.getCacheKey(), bytes);
                if (!needResponse) {
                    return;
                }
                String reString = result.getText();
                try {
                    hotWords = SearchParser.parseHotWords(reString);
                    notifyResult(0, hotWords);
                } catch (Exception e) {
                    // 数据格式异常
                    e.printStackTrace();
                    notifyResult(3, null);
                }
            } else {
                if (needResponse) {
                    notifyResult(3, null);
                }
            }
        }
    }
}
