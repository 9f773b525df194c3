/*
 * Keeps one ad placement's long-audio ad config, fetches it over HTTP, and falls back to a stored
 * copy or a built-in default when the fetch fails. getConfig returns the current config and
 * triggers requestConfig when there is none or it reports itself out of time. The async listener
 * clears the in-flight flag, adopts and persists a parsed response, otherwise falls back through
 * loadCache, then stamps the request time. The first completed request of either outcome signals
 * readiness once, through the Handler or the OnCallback, whichever the constructor supplied.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mobilead.longaudio.newcode.Constants;

import app.log.AppLogger;

public class TMEAdConfigUtils {

    private final String TAG;

    /**
     * When false, getConfig always returns null and requestConfig does nothing, so no request or
     * cache read ever happens.
     */
    private final boolean enable;
    private final String mAdPostConfigId;

    /**
     * Exactly one of mHandler and mCallback is non-null, depending on which constructor was used;
     * notifyConfigInitialLoaded null-checks both.
     */
    private final Handler mHandler;
    private final OnCallback mCallback;

    @Nullable
    private TMEAdConfig mAdConfig;

    /**
     * Set just before the async call and cleared first in both listener callbacks, so at most one
     * request is in flight per instance.
     */
    private boolean isRequesting = false;
    /**
     * Latches after the first completed request so the readiness signal fires only once, even
     * across later refreshes.
     */
    private boolean isInitialize = false;

    public TMEAdConfigUtils(boolean enable, String adpostId, OnCallback callback) {
        this.enable = enable;
        this.TAG = "AdConfigUtils#" + adpostId;
        this.mAdPostConfigId = adpostId;
        this.mCallback = callback;
        mHandler = null;
    }

    public TMEAdConfigUtils(boolean enable, String adpostId, Handler handler) {
        this.enable = enable;
        this.mHandler = handler;
        this.TAG = "AdConfigUtils#" + adpostId;
        this.mAdPostConfigId = adpostId;
        this.mCallback = null;
    }

    /**
     * Reads the JSON saved by a successful fetch under "long_audio_ad_config_" plus the post id.
     * If nothing is stored or fromJson yields null, it builds a default: Huawei channels get the
     * HuaweiTMEAdConfig subtype, period -1, skip offset 5 and ad requests off.
     */
    private void loadCache() {
        String key = "long_audio_ad_config_" + mAdPostConfigId;
        String content = ConfigStore.getString("", key, "");
        if (!TextUtils.isEmpty(content)) {
            mAdConfig = TMEAdConfig.fromJson(content);
        }
        if (mAdConfig == null) {
            // 这里添加了适应华为广告展示模式
            TMEAdConfig config;
            if (AppInfo2.isHuaweiChannel()) {
                config = new HuaweiTMEAdConfig();
            } else {
                config = new TMEAdConfig();
            }

            config.setRequestTime(System.currentTimeMillis());
            config.setPeriod(-1);
            config.setSkipOffset(5);
            config.setRequestAd(false);
            mAdConfig = config;
        }
    }

    /**
     * Sends empty message 11 to the Handler or calls initComplete, whichever is set; later calls
     * return at once.
     */
    private void notifyConfigInitialLoaded() {
        if (!isInitialize) {
            isInitialize = true;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(11);
            }
            if (mCallback != null) mCallback.initComplete();
        }
    }

    @Nullable
    public TMEAdConfig getConfig() {
        // Disabled instances report no config rather than a default.
        if (!enable) {
            return null;
        }
        // An expired config starts a refresh but is still returned, so callers keep the old values
        // until the response replaces them.
        if (mAdConfig != null && mAdConfig.isOutOfTime()) {
            AppLogger.logToDebugFile(TAG, "isOutOfTime");
            requestConfig();
        }
        // On the first call this usually starts the request and returns null; the config only
        // appears once the listener runs.
        if (mAdConfig == null && !isRequesting) {
            requestConfig();
        }
        return mAdConfig;
    }

    /**
     * Returns quietly when disabled, when the post id is empty, when a request is already running,
     * or when the network is down. In that last case loadCache is not reached either, so a null
     * config stays null until a later call gets through.
     */
    public void requestConfig() {
        if (!enable) {
            return;
        }
        if (TextUtils.isEmpty(mAdPostConfigId)) {
            return;
        }
        if (isRequesting) {
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            return;
        }
        isRequesting = true;
        HttpRequest request = new HttpRequest();
        request.setHeader("Content-Type", "application/json; charset=utf-8");
        // The placement id is first mapped through Constants, and the mapped id builds the URL.
        String amsAdPostId = Constants.getTMEPostConfigId(mAdPostConfigId);
        String url = UrlManager.getAdPriorityConfigUrl(amsAdPostId);
        request.requestAsync(url, mRequestListener);
    }

    private final HttpNotifyListener mRequestListener = new HttpNotifyListener() {
        @Override
        public void IHttpNotifyStart(HttpRequest request, int attachment, HttpResult prevResult) {

        }

        @Override
        public void IHttpNotifyFailed(HttpRequest request, HttpResult failResult) {
            if (failResult != null) {
                AppLogger.logToDebugFile(TAG,
                        "get ad config failed, code:" + failResult.code + ", msg:" + failResult.message);
            }
            // A failure keeps any config already held and only loads the cache or default when
            // there is none; the request time is still stamped so the failed attempt counts as a
            // refresh.
            TMEAdConfigUtils.this.isRequesting = false;
            if (TMEAdConfigUtils.this.mAdConfig == null) {
                loadCache();
            }
            TMEAdConfigUtils.this.mAdConfig.setRequestTime(System.currentTimeMillis());
            notifyConfigInitialLoaded();
        }

        @Override
        public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
            TMEAdConfigUtils.this.isRequesting = false;
            // Only a successful result that also parses replaces mAdConfig; an unparseable body
            // leaves the previous config in place.
            if (result != null && result.isSuccess()) {
                String content = result.getContent();
                AppLogger.logToDebugFile(TAG, "get tme ad config:" + content + "  id:" + mAdPostConfigId);
                TMEAdConfig adConfig = TMEAdConfig.fromJson(content);
                if (adConfig != null) {
                    String key = "long_audio_ad_config_" + mAdPostConfigId;
                    // The raw body is stored under the same key loadCache reads, so a later
                    // failure can fall back to this response.
                    ConfigStore.putString("", key, content, false);
                    mAdConfig = adConfig;
                }
            }
            // After this fallback mAdConfig is non-null, which the following setRequestTime call
            // relies on.
            if (TMEAdConfigUtils.this.mAdConfig == null) {
                loadCache();
            }
            TMEAdConfigUtils.this.mAdConfig.setRequestTime(System.currentTimeMillis());
            notifyConfigInitialLoaded();
        }

        @Override
        public void IHttpNotifyProgress(HttpRequest request,
                                        int total, int received, byte[] bytes, int attachment) {

        }
    };

    public interface OnCallback {
        void initComplete();
    }
}
