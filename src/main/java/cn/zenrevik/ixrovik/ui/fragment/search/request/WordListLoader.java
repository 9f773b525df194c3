/*
 * Loads a word list for a numeric type on a NET thread: either a given type or the default list,
 * which uses type 1 and sets a flag passed to SearchParser.parseWords. It reads the cache first,
 * like the hot word loader. A cached response that parses is delivered at once, and the network
 * then only refreshes the cache, on a non-mobile connection. Results reach the callback through
 * posted ObserverCenter tasks guarded by a cancel flag. A null callback turns a run into a pure
 * cache refresh. Error codes are 1 for no network, 2 for a mobile network and 3 for a failed or
 * unparsable response.
 */
package cn.zenrevik.ixrovik.ui.fragment.search.request;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.ByteDecoder;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.ixrovik.cache.CacheManager;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.ui.fragment.search.SearchParser;

import java.util.List;

/**
 * 根据类型获取热词列表
 */
public class WordListLoader implements Runnable {

    private static final int DEFAULT_TYPE = 1;

    private WordListCallback callback;

    private int type;
    private boolean cancelled = false;
    /**
     * Passed to SearchParser.parseWords; only loadDefault sets it to true.
     */
    private boolean defaultList;

    public interface WordListCallback {
        void onSuccess(List<MediaItemBean> result);

        void onFail(int errorCode);
    }

    /**
     * The posted tasks read the callback field when they run, so they use the callback most
     * recently set by loadByType or loadDefault.
     */
    private void notifyResult(final int resultCode, final List<MediaItemBean> results) {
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

    public void loadByType(int type, WordListCallback callback) {
        // loadByType also passes !cancelled to BitmapChecker.checkState before the same early
        // return that loadDefault has.
        BitmapChecker.checkState(!cancelled);
        if (cancelled) {
            return;
        }
        this.type = type;
        this.defaultList = false;
        this.callback = callback;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, this);
    }

    public void loadDefault(WordListCallback callback) {
        if (cancelled) {
            return;
        }
        this.type = DEFAULT_TYPE;
        this.defaultList = true;
        this.callback = callback;
        ThreadUtils.execute(ThreadUtils.TaskType.NET, this);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        List<MediaItemBean> words = null;
        // Unlike HotWordLoader, needResponse starts true and is cleared only after the cached copy
        // has parsed and been delivered.
        boolean needResponse = true;
        ApiRequest request = IxrovikUrls.getHotWord(type);
        // 检查是否缓存
        ByteDecoder byteDecoder = new ByteDecoder();
        String cacheValue = "";
        byte[] bytes = CacheManager.getInstance().getBytes("HTTP_CACHE", request.getCacheKey());
        // Decoding and parsing share the outer catch, so a failure in either leaves needResponse
        // true and falls through to the network.
        try {
            cacheValue = byteDecoder.decode(bytes, "UTF-8");
            // 加载缓存
            try {
                words = SearchParser.parseWords(cacheValue, defaultList);
                notifyResult(0, words);
                needResponse = false;
            } catch (Exception e) {
                // ignore
            }
        } catch (Throwable e) {
            // ignore
        }
        // If a cached list was already delivered, no network or a mobile network ends quietly;
        // otherwise code 1 or 2 is reported.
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
            HttpResult result = httpRequest.execute(request.getUrl());
            if (result.isSuccess()) {
                String reString;
                try {
                    // The response is cached before needResponse is checked, so a run whose cached
                    // copy was already delivered still stores the newer bytes for the next load.
                    bytes = result.data;
                    CacheManager.getInstance().put("HTTP_CACHE", request.getCacheKey(), bytes);
                    if (!needResponse) {
                        return;
                    }
                    reString = result.getText();
                } catch (Exception e) {
                    // A failure while caching or reading the text is reported as code 3 only if no
                    // cached list was delivered.
                    if (needResponse) {
                        notifyResult(3, null);
                    }
                    return;
                }
                // A body that fails to parse is reported as code 3; needResponse is true whenever
                // this point is reached.
                try {
                    words = SearchParser.parseWords(reString, defaultList);
                    notifyResult(0, words);
                } catch (Exception e) {
                    // 数据格式异常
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
