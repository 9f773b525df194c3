/*
 * Starts SDK video preloading for a wrapped ad and records the result on the wrapper. status
 * becomes 1 on success or 2 on failure, and then the wrapper's optional cacheListener is told. If
 * status was set to 3 before a callback arrives, the callback leaves status unchanged and does not
 * notify the listener.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.VideoPreloadListener;

/*
 * Description:      广告相关的小工具
 */
public class AdUtils {

    public interface OnCacheListener {
        void onVideoCached();

        void onVideoCacheFail(int adErrorCode, String msg);
    }

    /** 缓存视频广告。播放时，能够直接使用本地视频
     */
    public static void cacheVideoAd(AdWrapper<NativeUnifiedADData> adWrapper) {
        // A null wrapper or a null payload starts no preload.
        if (adWrapper == null || adWrapper.nativeAdData == null) return;
        AdDebugToast.show(adWrapper.postId, " === 开始预先下载视频 ===");
        // The callbacks read status and cacheListener when they fire, not when preloading starts,
        // so a listener attached after this call is still notified.
        adWrapper.nativeAdData.preloadVideo(new VideoPreloadListener() {
            @Override
            public void onVideoCached() {
                // 3: 已取消
                if (adWrapper.status == 3) {
                    AdDebugToast.show(adWrapper.postId, " === 开始预先下载视频 === 取消");
                    return;
                }
                adWrapper.status = 1;
                if (adWrapper.cacheListener != null) {
                    adWrapper.cacheListener.onVideoCached();
                }
                AdDebugToast.show(adWrapper.postId, " === 开始预先下载视频 === 完成");
            }

            @Override
            public void onVideoCacheFailed(int i, String s) {
                if (adWrapper.status == 3) {
                    AdDebugToast.show(adWrapper.postId, " === 开始预先下载视频 === 取消");
                    return;
                }
                adWrapper.status = 2;
                if (adWrapper.cacheListener != null) {
                    adWrapper.cacheListener.onVideoCacheFail(i, s);
                }
                AdDebugToast.show(adWrapper.postId, " === 开始预先下载视频 === 失败");
            }
        });
    }
}
