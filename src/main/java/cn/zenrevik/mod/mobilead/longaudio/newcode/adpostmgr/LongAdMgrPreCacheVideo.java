package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adrep.AMSAdRep;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adrep.CachePoolAdRepProxy;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adrep.IAdRep;
import cn.zenrevik.service.PlayProxy;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.core.base.utils.trace.TraceIdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 长音频预缓存广告播放管理
 */
public class LongAdMgrPreCacheVideo implements ILongAdMgr {
    @NonNull private final CachePoolAdRepProxy<NativeUnifiedADData> adRep; //使用广告缓存池代理代理AMSAdRep
    /**
     * Holds the single batch from the latest load. Status 0 is set when a wrapper is built and 3
     * when it is destroyed. isHaveAd needs every entry at 1, and showAd counts 2 and 3 as
     * unusable.
     */
    @Nullable private List<AdWrapper<NativeUnifiedADData>> curAdList; //当前广告
    private String curTraceId; //用于数据上报累计日志
    @Nullable private IAdMgrView curAdView;
    /**
     * Set once by release and never cleared. Afterwards showAd returns false, and late load or
     * image callbacks are dropped.
     */
    private boolean isRelease;

    public LongAdMgrPreCacheVideo(@NonNull AdPostId postId, int cachePoolSize) {
        adRep = new CachePoolAdRepProxy<>(new AMSAdRep(postId), cachePoolSize);
    }

    @Override
    public void cancelShow(AdPostId postId) {
        //无需实现
    }

    @Override
    public void closeNowAd(AdPostId postId) {
        // Acts only while a view is attached. The view is detached and a new load replaces the
        // current batch.
        if(isShowing(postId)) {
            releaseView();
            loadAd();
        }
    }

    @Nullable
    @Override
    public AdWrapper<?> getAdData(AdPostId postId) {
        // Only the first wrapper is reported; iHateThisAd uses the same one.
        return curAdList == null || curAdList.size() == 0 ? null : curAdList.get(0);
    }

    @Override
    public int getCurrentPos(AdPostId postId) {
        return curAdView != null ? curAdView.getCurrentPos() : 0;
    }

    @Override
    public int getDuration(AdPostId postId) {
        return curAdView != null ? curAdView.getDuration() : 0;
    }

    @Override
    public PlayProxy.Status getStatus(AdPostId postId) {
        return curAdView != null ? curAdView.getStatus() : PlayProxy.Status.INIT;
    }

    @Override
    public void iHateThisAd(AdPostId postId) {
        AdWrapper adWrapper = getAdData(postId);
        if(adWrapper != null) {
            if(adWrapper.nativeAdData instanceof NativeUnifiedADData)
                ((NativeUnifiedADData)adWrapper.nativeAdData).negativeFeedback();
        }
    }

    @Override
    public boolean isHaveAd(AdPostId postId) {
        return isHaveAd();
    }

    @Override
    public boolean isLoading(AdPostId postId) {
        boolean isLoading = adRep.isLoading();
        // Even with no request in flight, any ad whose data is still at status 0 counts as
        // loading.
        if(!isLoading && curAdList!=null && curAdList.size() > 0) {
            for(int i=curAdList.size()-1; i>=0; i--) {
                AdWrapper adWrapper = curAdList.get(i);
                if(adWrapper != null) {
                    if (adWrapper.nativeAdData != null) {
                        if(adWrapper.status == 0)
                            return true;
                    }
                }
            }
        }
        return isLoading;
    }

    @Override
    public boolean isShowing(AdPostId postId) {
        // True whenever a view is attached, whether or not it is playing.
        return curAdView != null;
    }

    @Override
    public void onPause() {
        if(curAdView != null) {
            curAdView.onPause();
        }
    }

    @Override
    public void onResume() {
        if(curAdView != null) {
            curAdView.onResume();
        }
    }

    @Override
    public void onStart() {
        if(curAdView != null) {
            curAdView.onStart();
        }
    }

    @Override
    public void onStop() {
        if(curAdView != null) {
            curAdView.onStop();
        }
    }

    @Override
    public void pausePlay(AdPostId postId) {
        if(curAdView != null) {
            curAdView.pausePlay();
        }
    }

    @Override
    public void preLoad(AdPostId postId) {
        AdDebugToast.show(postId, " 开始预加载");
        // loadAd requests one ad and destroys whatever batch was held.
        adRep.preLoad();
        loadAd();
    }

    @Override
    public void release(AdPostId postId) {
        // Ads are destroyed before the view is detached and the repo released. The flag is set
        // last.
        resetCurAdList();
        releaseView();
        adRep.release();
        isRelease = true;
    }

    @Override
    public void resumePlay(AdPostId postId) {
        if (curAdView != null) {
            curAdView.resumePlay();
        }
    }

    @Override
    public boolean showAd(@NonNull Request request, @Nullable ViewGroup container) {
        if(isRelease) return false;
        // Needs every entry at status 1. The request is stamped on each wrapper. The view gets a
        // copy of the list, so a later resetCurAdList clearing curAdList does not empty it.
        // Returns true even if no view was inflated.
        if(isHaveAd() && curAdList != null) {
            for(int i=curAdList.size()-1; i>=0; i--) {
                AdWrapper adWrapper = curAdList.get(i);
                if(adWrapper != null) {
                    adWrapper.request = request;
                }
            }
            IAdMgrView adView = AdMgrHelper.inflaterAdView(request.postId, container, new ArrayList<>(curAdList), curAdView);
            if(adView != null) {
                adView.attacheAdView(container, request.uiType);
                curAdView = adView;
            }
            return true;
        }
        else if(!adRep.isLoading()) {
            if(curAdList==null || curAdList.size()==0) {
                loadAd();
            }
            else {
                int size = curAdList.size();
                int invalidCount = 0;
                for (int i=size-1; i>=0; i--) {
                    AdWrapper adWrapper = curAdList.get(i);
                    if(adWrapper != null && adWrapper.nativeAdData != null) {
                        if(adWrapper.status == 2 || adWrapper.status == 3) {
                            invalidCount += 1;
                        }
                    }
                    else {
                        invalidCount += 1;
                    }
                }
                if(invalidCount == size) {
                    loadAd();
                }
            }
        }
        return false;
    }

    @Override
    public void skipNowAd(AdPostId postId) {
        // Same behaviour as closeNowAd.
        if(isShowing(postId)) {
            releaseView();
            loadAd();
        }
    }

    @Override
    public void startPlay(AdPostId postId) {
        if(curAdView != null) {
            curAdView.startPlay();
        }
    }

    @Override
    public void stopPlay(AdPostId postId) {
        if(curAdView != null) {
            curAdView.stopPlay();
        }
    }

    @Override
    public void switchAdViewContainer(AdPostId postId, @Nullable ViewGroup container, int uiType) {
        // No-op when nothing is showing.
        if(curAdView==null) return;
        curAdView.attacheAdView(container, uiType);
    }

    ///////////////////////////////////////
    //******************功能函数***********
    private void buildCurAdList(List<NativeUnifiedADData> nativeUnifiedADDATas) {
        if(isRelease) return;
        // An empty or null result leaves the list empty. loadAd has already cleared it, so entries
        // accumulate only within one response.
        if(nativeUnifiedADDATas == null || nativeUnifiedADDATas.size()==0) return;
        if (curAdList == null) {
            curAdList = new ArrayList<>();
        }
        for(int i=0; i<nativeUnifiedADDATas.size(); i++) {
            NativeUnifiedADData nativeUnifiedADData = nativeUnifiedADDATas.get(i);
            AdWrapper<NativeUnifiedADData> adWrapper = new AdWrapper<>();
            adWrapper.nativeAdData = nativeUnifiedADData;
            adWrapper.contentData = transformAdData(nativeUnifiedADData);
            adWrapper.traceId = curTraceId;
            adWrapper.postId = adRep.getPostId();
            adWrapper.status = 0;
            curAdList.add(adWrapper);
            getImageResource(adWrapper);
        }
        cacheAdVideo();//开始缓存广告视频
    }

    /** 缓存广告视频素材 */
    private void cacheAdVideo() {
        if(isRelease) return;
        if(curAdList == null || curAdList.size() == 0) {
            return;
        }
        for(int i=curAdList.size()-1; i>=0; i--) {
            AdWrapper<NativeUnifiedADData> adWrapper = curAdList.get(i);
            if(adWrapper == null) continue;
            if(adWrapper.nativeAdData == null) continue;
            // Skips status 1 and 3, so only entries at 0 or 2 start caching again.
            if(1 == adWrapper.status || 3 == adWrapper.status) continue;
            AdUtils.cacheVideoAd(adWrapper);
        }
    }

    private void getImageResource(final AdWrapper<NativeUnifiedADData> adWrapper) {
        if(isRelease) return;
        if(adWrapper == null) {
            return;
        }
        LongAudioAdData adData = adWrapper.contentData;
        if(adData==null) return;
        // Drops any earlier bitmap, so a failed load leaves null rather than the previous image.
        if(adData.getBitmap()!=null) {
            adData.setBitmap(null);
        }
        ImageLoader.getInstance().loadBitmap(adData.getImgUrl(),
        DensityUtils.dpToPx(80.0F), DensityUtils.dpToPx(80.0F), new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if(isRelease) return;
                adWrapper.contentData.setBitmap(bitmap);
            }

            @Override
            public void onFailure(Throwable th) {

            }
        });
    }

    private void loadAd() {
        // Each request gets a new trace id. Wrappers built in the callback take curTraceId as it
        // stands at that moment.
        curTraceId = TraceIdUtils.generate();//实时更新请求唯一id
        AdLogger.logRequest(new AdLogger.LogModel(adRep.getPostId(), curTraceId));//统计请求事件

        // The previous batch is destroyed before the new request starts.
        resetCurAdList();
        adRep.load(1, new IAdRep.Callback<NativeUnifiedADData>() {
            @Override
            public void cancel() {
                AdDebugToast.show(adRep.getPostId(), " === 预加载取消 ===");
            }

            @Override
            public void onFail(int code, String msg) {
                AdDebugToast.show(adRep.getPostId(), " === 预加载失败 ===");
            }

            @Override
            public void onSuc(List<NativeUnifiedADData> nativeUnifiedADDATas) {
                AdDebugToast.show(adRep.getPostId(), " === 预加载成功 ==="+(nativeUnifiedADDATas==null?0:nativeUnifiedADDATas.size()));
                AdLogger.logRequestResult(new AdLogger.LogModel(adRep.getPostId(), curTraceId));//统计请求回填事件

                buildCurAdList(nativeUnifiedADDATas);
            }
        });
    }

    private void releaseView() {
        // The field is cleared before detachAdView runs, so anything reached from it already sees
        // isShowing as false.
        IAdMgrView adView = curAdView;
        curAdView = null;
        if(adView!=null) {
            adView.detachAdView();
        }
    }

    private void resetCurAdList() {
        if(curAdList != null && curAdList.size() > 0) {
            for(AdWrapper<NativeUnifiedADData> adWrapper : curAdList) {
                // Wrappers without ad data are not marked, but clear() removes them too. Status 3
                // marks destroyed ads for views still holding the copied list.
                if(adWrapper.nativeAdData != null) {
                    adWrapper.nativeAdData.destroy();//销毁广告
                    adWrapper.status = 3; //状态变为无效
                    adWrapper.cacheListener = null;//清空缓存回调
                    adWrapper.request = null;
                }
            }
            curAdList.clear();
        }
    }

    private LongAudioAdData transformAdData(NativeUnifiedADData adData) {
        LongAudioAdData contentData = null;
        // Null input gives null content, and getImageResource then skips the wrapper.
        if(adData != null) {
            contentData = new LongAudioAdData();
            contentData.setTitle(adData.getTitle());
            contentData.setDesc(adData.getDesc());
            contentData.setIconUrl(adData.getIconUrl());
            contentData.setImgUrl(adData.getImgUrl());
            contentData.setButtonText(adData.getButtonTxt());
            contentData.setPictureHeight(adData.getPictureHeight());
            contentData.setPictureWidth(adData.getPictureWidth());
            contentData.setAppAd(adData.isAppAd());
        }
        return contentData;
    }

    private boolean isHaveAd() {
        if(curAdList != null && curAdList.size() != 0) {
            for(int i=curAdList.size()-1; i>=0; i--) {
                AdWrapper adWrapper = curAdList.get(i);
                // One entry not at 1 makes the whole batch unavailable: [1, 0] gives false.
                if(adWrapper == null || adWrapper.nativeAdData == null || 1 != adWrapper.status) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


}
