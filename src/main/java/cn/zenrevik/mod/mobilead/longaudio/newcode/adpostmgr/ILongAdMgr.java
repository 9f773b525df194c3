/*
 * Manages ads per slot, keyed by AdPostId: showing, cancelling, preloading, releasing, playback
 * control and forwarding host lifecycle events. Interceptor can veto a Request, and Request
 * carries the slot, a UI type and an optional tag.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.service.PlayProxy;

/*
 * Description:     广告管理器接口
 */
public interface ILongAdMgr {

    /**
     * 显示广告
     */
    boolean showAd(@NonNull Request req, @Nullable ViewGroup container);

    /**
     * 取消显示广告
     */
    void cancelShow(AdPostId id);

    /**
     * 资源的预加载
     */
    void preLoad(AdPostId id);

    /**
     * 资源的释放
     */
    void release(AdPostId id);

    void closeNowAd(AdPostId id);

    void skipNowAd(AdPostId id);

    void iHateThisAd(AdPostId id);

    void switchAdViewContainer(AdPostId id, @Nullable ViewGroup group, int uiPos);

    boolean isLoading(AdPostId id);

    boolean isShowing(AdPostId id);

    int getDuration(AdPostId id);

    int getCurrentPos(AdPostId id);

    void startPlay(AdPostId id);

    void stopPlay(AdPostId id);

    void pausePlay(AdPostId id);

    void resumePlay(AdPostId id);

    PlayProxy.Status getStatus(AdPostId id);

    @Nullable
    AdWrapper<?> getAdData(AdPostId id);

    boolean isHaveAd(AdPostId id);

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    /**
     * AdMgrHelper's fallback implementation returns true for every request.
     */
    interface Interceptor {
        boolean canShow(@NonNull ILongAdMgr.Request request);
    }

    class Request {
        public interface CommListenerTag {
            void onAdLoadSuc();

            void onAdLoadFail(int error, String msg);

            void onAdClose();

            void onAdShow(int adViewType, int uiPos);

            void onAdShowFail();
        }

        public final AdPostId postId;
        /**
         * uiType can be changed after construction, while postId and tag are final.
         */
        public int uiType ;
        public final Object tag;

        /**
         * This constructor leaves tag null.
         */
        public Request(AdPostId id, int uiType) {
            this.postId = id;
            this.uiType = uiType;
            tag = null;
        }

        public Request(AdPostId id, int uiType, Object tag) {
            this.postId = id;
            this.uiType = uiType;
            this.tag = tag;
        }
    }


}
