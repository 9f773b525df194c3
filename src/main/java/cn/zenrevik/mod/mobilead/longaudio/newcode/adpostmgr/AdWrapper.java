/*
 * Carries one loaded ad through a slot: its post id, SDK payload, content data, originating
 * request and preload status.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import androidx.annotation.Nullable;

import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;

/*
 * Description:      * 业务层进行了简单的包装。有数据源
 */
public class AdWrapper<T> {
    public AdPostId postId;
    public String traceId;
    public long playTime;
    /**
     * Stays -1 until preloading reports back. AdUtils sets 1 when the video is cached and 2 on
     * failure, and makes no further change once status is 3.
     */
    public int status = -1;
    public boolean isFirstAd;
    public LongAudioAdData contentData;//广告的数据实体
    public T nativeAdData;//广告的数据实体
    @Nullable
    public AdUtils.OnCacheListener cacheListener;
    @Nullable
    public ILongAdMgr.Request request;//业务层的请求

    public boolean isExposed;

    /**
     * inflaterAdView uses this to skip wrappers that lack either part.
     */
    public boolean isEmpty(){
        return contentData == null || nativeAdData == null;
    }
}
