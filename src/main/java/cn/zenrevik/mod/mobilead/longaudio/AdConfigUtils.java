/*
 * Loads and keeps the long-audio ad configuration for one orientation, using the TME position ID
 * of that orientation. getConfig hands out the in-memory config and starts a background refresh
 * once that config has expired. requestConfig does an async GET. When offline, it falls back to
 * the JSON last stored under a per-orientation key, or to built-in defaults. Both HTTP callbacks
 * clear the in-flight flag and stamp the request time. The handler is told once, the first time
 * any config is in place.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.LongAudioAdUrls;
import cn.zenrevik.mod.mobilead.AdConstants;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpNotifyListener;

public class AdConfigUtils {

    private LongAudioAdConfig mAdConfig;
    private Handler mHandler;
    /**
     * Set before the async GET and cleared in both callbacks, so calls made while a request is in
     * flight return early.
     */
    private boolean isRequesting = false;
    /**
     * Lets the handler message fire only once per instance, whichever of the offline, success or
     * failure paths comes first.
     */
    private boolean isInitialize = false;
    private final int AD_TYPE;
    private final String TAG;
    private boolean enable;
    private String mAdPosId;

    AdConfigUtils(boolean enable, int adType, Handler handler) {
        this.enable = enable;
        this.AD_TYPE = adType;
        this.mHandler = handler;
        TAG = "AdConfigUtils#" + adType;
        mAdPosId = AdConstants.getTMELongAudioAdPosId(adType);
    }

    @Nullable
    LongAudioAdConfig getConfig() {
        if (!enable) {
            return null;
        }

        // An expired config is still returned now, and the refresh replaces it later. While
        // nothing is loaded yet, this triggers no request and returns null.
        if (mAdConfig != null && mAdConfig.isOutOfTime()) {
            Logger.debug(TAG, "isOutOfTime");
            requestConfig();
        }
        return mAdConfig;
    }

    void requestConfig() {
        if (!enable) {
            return;
        }

        if (TextUtils.isEmpty(mAdPosId)) {
            return;
        }

        if (isRequesting) {
            return;
        }

        if (!NetworkStateUtil.isAvailable()) {
            // Offline with a config already in memory, nothing changes and the stale config stays.
            if (mAdConfig == null) {
                loadCache();
                notifyConfigInitialLoaded();
            }
            return;
        }
        isRequesting = true;
        HttpRequest request = new HttpRequest();
        request.setHeader("Content-Type", "application/json; charset=utf-8");
        request.asyncGet(LongAudioAdUrls.getAdConfigUrl(mAdPosId), mRequestListener);
    }

    private void notifyConfigInitialLoaded() {
        if (!isInitialize) {
            isInitialize = true;
            if (mHandler != null) {
                // 通知配置首次加载完成
                mHandler.sendEmptyMessage(11);
            }
        }
    }

    private void loadCache() {
        // The key ends in the orientation code, for example long_audio_ad_config_1 for landscape.
        // The success callback writes the same key.
        String content = ConfigStore.getString("", "long_audio_ad_config_" + AD_TYPE, "");
        if (!TextUtils.isEmpty(content)) {
            mAdConfig = LongAudioAdConfig.fromJson(content);
        }

        // Fallback when the cache is empty or unparsable. Period -1 makes isOutOfTime always
        // false, so getConfig never refreshes it.
        if (mAdConfig == null) {
            mAdConfig = new LongAudioAdConfig();
            mAdConfig.setRequestTime(System.currentTimeMillis());
            mAdConfig.setPeriod(-1);
            mAdConfig.setSkipOffset(5);
            mAdConfig.setRequestAd(false);
        }
    }

    private HttpNotifyListener mRequestListener = new HttpNotifyListener() {
        @Override
        public void IHttpNotifyStart(HttpRequest request, int bytesTotal, HttpResult response) {

        }

        @Override
        public void IHttpNotifyFinish(HttpRequest request, HttpResult response) {
            isRequesting = false;
            if (response != null && response.isOk()) {
                String result = response.dataToString();
                Logger.debug(TAG, "get tme ad config:" + result);
                LongAudioAdConfig config = LongAudioAdConfig.fromJson(result);
                if (config != null) {
                    // Only a body that fromJson accepts is cached and replaces the current config.
                    // An unparsable body keeps the previous one.
                    ConfigStore.setString("", "long_audio_ad_config_" + AD_TYPE, result, false);
                    mAdConfig = config;
                }
            }

            if (mAdConfig == null) {
                loadCache();
            }
            // Stamped on success and failure alike, so the next expiry counts from this attempt.
            mAdConfig.setRequestTime(System.currentTimeMillis());
            notifyConfigInitialLoaded();
        }

        @Override
        public void IHttpNotifyFailed(HttpRequest request, HttpResult response) {
            if (response != null) {
                Logger.debug(TAG, "get ad config failed, code:" + response.code + ", msg:" + response.errorDescription);
            }
            isRequesting = false;
            if (mAdConfig == null) {
                loadCache();
            }
            mAdConfig.setRequestTime(System.currentTimeMillis());
            notifyConfigInitialLoaded();
        }

        @Override
        public void IHttpNotifyProgress(HttpRequest request, int bytesWritten,
                                        int totalSize, byte[] responses, int bytesTotal) {

        }

    };


}
