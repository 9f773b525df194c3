/*
 * Maps an ad slot's SDK post id string to the objects that serve it: the manager implementation,
 * the interceptor that gates showing, a numeric view type and the view class to build. createAdMgr
 * and createInterceptor choose by postId.adSdkPostId alone. getAdViewType also reads the SDK show
 * type from the ad payload. inflaterAdView passes the first wrapper of a list through
 * getAdViewType and builds the IAdMgrView matching that type. Unknown post ids fall back to
 * LongAdMgrComm, an interceptor that lets everything through, and type 0, which inflaterAdView
 * turns into null.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.mod.mobilead.longaudio.newcode.Constants;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.AdHomeLandImgView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.AdHomeLandVideoView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.AdHomePortImgView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.AdHomePortVideoView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.AdHomeWeexBannerImgView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.AdHomeWeexBannerVideoView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.DanmakuPortAdView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.PlayPageBgLandImgAdView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.PlayPageBgLandVideoAdView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.PlayPageLandAdView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview.PlayPagePortAdView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.HomeInterceptor;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.PlayPageBgInterceptor;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.PlayPageDanmuInterceptor;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.PlayPagePatchInterceptor;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import java.util.List;

/*
 * Description:     * 根据媒体位id获取 创建 -广告管理器ILongAdMgr
 *                  * 根据媒体位id获取 取得 -广告拦截器Interceptor
 *                  * 根据媒体位id来inflater adView和 adView渲染样式type
 */
public class AdMgrHelper {

    @NonNull
    public static ILongAdMgr createAdMgr(@NonNull AdPostId postId) {
        // The patch and danmu slots both get the pre-caching manager built with 1 as its second
        // argument. Every other id, including a null adSdkPostId, reaches the LongAdMgrComm
        // fallback, because equals on a literal returns false for null.
        if ("YOUR_PLAY_PAGE_PATCH_POST_ID".equals(postId.adSdkPostId)) {
            return new LongAdMgrPreCacheVideo(postId, 1);
        } else if ("YOUR_PLAY_PAGE_DANMU_POST_ID".equals(postId.adSdkPostId)) {
            return new LongAdMgrPreCacheVideo(postId, 1);
        }
        return new LongAdMgrComm(postId);
    }

    @NonNull
    public static ILongAdMgr.Interceptor createInterceptor(@NonNull AdPostId postId) {
        // The home, patch, danmu and background slots take their interceptor from each class's
        // getInstance, so repeated calls for one slot reuse whatever that returns.
        if ("YOUR_HOME_POST_ID".equals(postId.adSdkPostId)) {
            return HomeInterceptor.getInstance();
        } else if ("YOUR_PLAY_PAGE_PATCH_POST_ID".equals(postId.adSdkPostId)) {
            return PlayPagePatchInterceptor.getInstance();
        } else if ("YOUR_PLAY_PAGE_DANMU_POST_ID".equals(postId.adSdkPostId)) {
            return PlayPageDanmuInterceptor.getInstance();
        } else if ("YOUR_PLAY_PAGE_BG_POST_ID".equals(postId.adSdkPostId)) {
            return PlayPageBgInterceptor.getInstance();
        }
        // Any other slot gets a new anonymous interceptor on each call, and it accepts every
        // request.
        return new ILongAdMgr.Interceptor() {
            @Override
            public boolean canShow(@NonNull ILongAdMgr.Request request) {
                return true;
            }
        };
    }


    /** 根据广告返回值，判断要使用的广告样式
     * @param adWrapper ：广告数据实体
     * @return 返回具体广告样式
     */
    @Constants.AdType
    public static int getAdViewType(@NonNull AdPostId postId, AdWrapper<?> adWrapper) {
        // 0 means no matching style. inflaterAdView treats 0 as nothing to show and returns null.
        if (adWrapper == null) {
            return 0;
        }
        Object nativeAdDataT = adWrapper.nativeAdData;
        // Only a NativeUnifiedADData payload carries a show type, so any other payload, including
        // null, also yields 0.
        if (!(nativeAdDataT instanceof NativeUnifiedADData)) return 0;

        NativeUnifiedADData nativeAdData = (NativeUnifiedADData) nativeAdDataT;
        int showType = nativeAdData.getAdShowType();

        // Within a slot, the show type is matched against a fixed set. An unlisted show type falls
        // out of the if chain to the final 0: the patch slot with show type 1 skips both tests and
        // returns 0.
        if ("YOUR_PLAY_PAGE_PATCH_POST_ID".equals(postId.adSdkPostId)) {//播放页 贴片
            if (3 == showType) return 1;
            if (4 == showType) return 2;
        } else if ("YOUR_PLAY_PAGE_DANMU_POST_ID".equals(postId.adSdkPostId)) {//播放页 弹幕
            // The danmu slot ignores the show type and always yields 9.
            return 9;
        } else if ("YOUR_PLAY_PAGE_BG_POST_ID".equals(postId.adSdkPostId)) {//播放页 背景
            if (1 == showType) return 4;
            if (3 == showType) return 3;
        } else if ("YOUR_HOME_POST_ID".equals(postId.adSdkPostId)) {//首页
            if (3 == showType) return 5;
            if (4 == showType) return 6;
            if (1 == showType) return 7;
            if (2 == showType) return 8;
        } else if ("YOUR_HOME_WEEX_BANNER_POST_ID".equals(postId.adSdkPostId)) {//首页 Banner
            if (3 == showType) return 11;
            return 10;
        }
        return 0;
    }


    /** inflate广告view样式
     * @param nativeADDataList   :广告数据实体
     * @param nowAdView          :上一次显示的adView
     * @return 返回具体广告样式
     */
    @Nullable
    public static IAdMgrView inflaterAdView(@NonNull AdPostId postId, @Nullable ViewGroup container, List<AdWrapper<NativeUnifiedADData>> nativeADDataList, @Nullable IAdMgrView nowAdView) {
        // Only the first wrapper in the list is rendered. A null or empty list gives null before
        // any type lookup.
        if (nativeADDataList == null || nativeADDataList.size() == 0) return null;

        AdWrapper<NativeUnifiedADData> nativeADData = nativeADDataList.get(0);
        // isEmpty is true when either contentData or nativeAdData is missing, so a half-filled
        // wrapper is not shown.
        if (nativeADData.isEmpty()) return null;

        // 0 or any number without a branch below drops through to the final null.
        int adType = getAdViewType(postId, nativeADData);
        // Home types 5 to 8 do not replace a view that already exists: they return null and leave
        // nowAdView as it is.
        if(5 == adType){
            if (nowAdView != null){
                return null;
            }
              return new AdHomeLandVideoView(postId, nativeADData);
        }else if(6 == adType){
            if (nowAdView != null){
                return null;
            }
              return new AdHomePortVideoView(postId, nativeADData);
        }else if(7 == adType){
            if (nowAdView != null){
                return null;
            }
            return new AdHomeLandImgView(postId, nativeADData);
        }else if(8 == adType){
            if (nowAdView != null){
                return null;
            }
            return new AdHomePortImgView(postId, nativeADData);
        }else if(9 == adType){
            if (nowAdView != null){
                nowAdView.detachAdView();
            }
              return new DanmakuPortAdView(postId, nativeADData);
        }else if(1 == adType){
            if (nowAdView != null){
                nowAdView.detachAdView();
            }
            return new PlayPageLandAdView(postId, nativeADData);
        }else if(2 == adType){
            if (nowAdView != null){
                nowAdView.detachAdView();
            }
            return new PlayPagePortAdView(postId, nativeADData);
        }else if(4 == adType){
            if (nowAdView != null){
                nowAdView.detachAdView();
            }
            return new PlayPageBgLandImgAdView(postId, nativeADData);
        }else if(3 == adType){
            if (nowAdView != null){
                nowAdView.detachAdView();
            }
              return new PlayPageBgLandVideoAdView(postId, nativeADData);
        }else if(10 == adType){
            if (nowAdView != null){
                nowAdView.detachAdView();
            }
              return new AdHomeWeexBannerImgView(postId, nativeADData);
        }else if(11 == adType){
            if (nowAdView != null){
                nowAdView.detachAdView();
            }
              return new AdHomeWeexBannerVideoView(postId, nativeADData);
        }
        return null;
    }
}
