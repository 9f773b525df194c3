/*
 * Manages one native ad slot for long audio playback. showAd asks a caching repository for one ad,
 * wraps each result with the current trace id and request, and has AdMgrHelper inflate and attach
 * a view; the playback and lifecycle methods forward to that view. Before each load, the ad in
 * hand moves into a ForReleaseOldAd snapshot held in oldAdSource, so it can stay on screen until a
 * replacement is attached. Only then are its view detached and its data destroyed. Teardown on
 * release, load failure, closeNowAd and skipNowAd runs in one order: view, current list, old
 * snapshot.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adrep.AMSAdRep;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adrep.CachePoolAdRepProxy;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adrep.IAdRep;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import lib.core.util.data.trace.TraceIds;
import app.log.AppLogger;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LongAdMgrComm implements ILongAdMgr {
    private static final String TAG = "LongAdMgrComm";
    private final AdPostId postId;
    /**
     * Set by release and never cleared, so innerShowIfCan skips showing if a load still completes
     * afterwards.
     */
    private boolean isRelease;
    /**
     * Renewed on each showAd. Since showAd starts nothing while loading, the callbacks read the
     * same value that was logged with the request and stamp it on every wrapper.
     */
    private String curTraceId;
    @Nullable
    private ILongAdMgr.Request curRequest;
    @Nullable
    private List<AdWrapper<NativeUnifiedADData>> curAdList;
    /**
     * Snapshot of the ad being replaced. showAd registers it when handing over the current ad, and
     * releaseOldSource clears it.
     */
    private ForReleaseOldAd oldAdSource;
    @Nullable
    private IAdMgrView curAdView;
    @Nullable
    private ViewGroup curAdViewParent;
    //默认 显示广告.
    private boolean isCancelShowAdView;
    @NonNull
    private final CachePoolAdRepProxy<NativeUnifiedADData> adRep;

    public LongAdMgrComm(@NonNull AdPostId postId) {
        this.postId = postId;
        this.adRep = new CachePoolAdRepProxy<NativeUnifiedADData>(new AMSAdRep(postId), 0);
    }

    @Override
    public void preLoad(AdPostId id) {
        adRep.preLoad();
    }

    @Override
    public boolean showAd(@NonNull ILongAdMgr.Request request, @Nullable ViewGroup adViewParent) {
        AdDebugToast.show(request.postId, "  ====开始加载====");
        // Even this intercepted case reports true to the caller, though no request is made.
        if (adRep.isLoading()) {
            //加载中 拦截
            return true;
        }
        // A snapshot left from an earlier showAd is flushed first, because resetOldAd always ends
        // with oldAdSource null, so the handover below starts fresh.
        if (oldAdSource != null) {
            resetOldAd();
        }
        //把当前广告移交为旧广告, 待释放
        new ForReleaseOldAd();
        // Each request lifts a block left by cancelShow, closeNowAd or skipNowAd.
        isCancelShowAdView = false;
        curTraceId = TraceIds.newTraceId();
        curRequest = request;
        prepareAdViewParent(adViewParent);
        AdLogger.logRequest(getLogModel(curTraceId));

        // The callbacks run later and take the list's request and trace id from the fields, not
        // from this call.
        adRep.load(1, new IAdRep.Callback<NativeUnifiedADData>() {
            @Override
            public void onSuc(List<NativeUnifiedADData> adDataList) {
                AdDebugToast.show(adRep.getPostId(), " === 加载成功 ===" + (adDataList == null ? 0 : adDataList.size()));
                if (request.tag instanceof Request.CommListenerTag) {
                    ((Request.CommListenerTag) (request.tag)).onAdLoadSuc();
                }
                AdLogger.logRequestResult(getLogModel(curTraceId));
                // curAdList was nulled by the handover, so this normally builds a new list holding
                // only this load's ads.
                buildCurAdList(adDataList);
                innerShowIfCan();
            }

            @Override
            public void onFail(int code, String desc) {
                if (request.tag instanceof Request.CommListenerTag) {
                    ((Request.CommListenerTag) (request.tag)).onAdLoadFail(code, "广告加载失败");
                }
                // Tears down the view, the current list and the pending snapshot, so the previous
                // ad is freed too and nothing remains to show.
                releaseView();
                resetCurAdList();
                resetOldAd();
                AdDebugToast.show(adRep.getPostId(), " === 加载失败 ===");
            }

            // Only notifies the listener. The old snapshot stays pending until the next showAd
            // flushes it.
            @Override
            public void cancel() {
                if (request.tag instanceof Request.CommListenerTag) {
                    ((Request.CommListenerTag) (request.tag)).onAdLoadFail(-1, "广告取消加载");
                }
                AdDebugToast.show(adRep.getPostId(), " === 加载取消 ===");
            }
        });
        return true;
    }

    private void buildCurAdList(List<NativeUnifiedADData> dataList) {
        // Null or empty results leave curAdList untouched, so innerShowIfCan then finds nothing to
        // show.
        if (dataList == null || dataList.size() == 0) {
            //no ad
            return;
        }
        if (curAdList == null) {
            curAdList = new ArrayList<>();
        }
        for (int i = 0; i < dataList.size(); i++) {
            NativeUnifiedADData ad = dataList.get(i);
            AdWrapper<NativeUnifiedADData> adWrapper = new AdWrapper<NativeUnifiedADData>();
            adWrapper.nativeAdData = ad;
            adWrapper.contentData = transformAdData(ad);
            adWrapper.traceId = curTraceId;
            adWrapper.request = curRequest;
            curAdList.add(adWrapper);
        }
    }


    /**
     * Shows only while not released, not cancelled and with ads in hand. On success the view is
     * attached with the request's uiType, or -1 without a request, and the snapshot is released.
     * On failure the listener gets onAdShowFail and the new ads are destroyed.
     */
    private void innerShowIfCan() {
        if (isRelease) {
            //已经要释放了
            return;
        }
        if (isCancelShowAdView) {
            //被通知拦截显示.
            return;
        }
        if (curAdList == null || curAdList.size() == 0) {
            return;
        }
        IAdMgrView adView = AdMgrHelper.inflaterAdView(postId, curAdViewParent, curAdList, curAdView);
        if (adView != null) {
            int uiType = curRequest == null ? -1 : curRequest.uiType;
            adView.attacheAdView(curAdViewParent, uiType);
            this.curAdView = adView;
            // Must follow the curAdView assignment, because releaseOldSource compares the old view
            // with curAdView and the old data with curAdList.
            resetOldAd();
        } else {
            if (curRequest != null && curRequest.tag instanceof Request.CommListenerTag) {
                ((Request.CommListenerTag) (curRequest.tag)).onAdShowFail();
            }
            resetCurAdList();
        }

    }

    @Override
    public void switchAdViewContainer(AdPostId id, @Nullable ViewGroup parent, int uiType) {
        if (curAdView == null) {
            return;
        }
        prepareAdViewParent(parent);
        this.curAdView.attacheAdView(parent, uiType);
    }

    private void prepareAdViewParent(ViewGroup parent) {
        curAdViewParent = parent;
    }

    /**
     * The fields are cleared before detaching, so isShowing and the playback getters report no ad
     * from then on. The ad list is kept.
     */
    private void releaseView() {
        IAdMgrView tempView = curAdView;
        curAdView = null;
        curAdViewParent = null;
        if (tempView != null) {
            tempView.detachAdView();
        }
    }

    /**
     * Destroys each wrapped native ad and empties the list in place, so curAdList stays non-null.
     */
    private void resetCurAdList() {
        if (curAdList != null && curAdList.size() > 0) {
            Iterator<AdWrapper<NativeUnifiedADData>> it = curAdList.iterator();
            while (it.hasNext()) {
                AdWrapper<NativeUnifiedADData> adWrapper = it.next();
                NativeUnifiedADData tempData = adWrapper.nativeAdData;
                if (tempData != null) {
                    tempData.destroy();
                }
            }
            curAdList.clear();
        }
    }

    /**
     * A fresh holder takes over a pending snapshot by copying its list and view. With none
     * pending, it captures curAdList and nulls the field, so the release below destroys those
     * current ads while the current view stays attached.
     */
    private void resetOldAd() {
        new ForReleaseOldAd().releaseOldSource();
    }

    /**
     * Holds the ad being replaced: a copy of its wrapper list and the view that showed it.
     */
    private class ForReleaseOldAd {
        @Nullable
        private final IAdMgrView adMgrView;
        @Nullable
        private List<AdWrapper<NativeUnifiedADData>> adDataList;

        private boolean isEmpty() {
            return adDataList == null || adDataList.size() == 0;
        }

        /**
         * The lists are copied so that resetCurAdList clearing curAdList in place cannot empty the
         * snapshot.
         */
        private ForReleaseOldAd() {
            if (oldAdSource == null) {
                oldAdSource = this;
                if (curAdList != null) {
                    adDataList = new ArrayList<>(curAdList);
                }
                adMgrView = curAdView;

                curAdList = null;
            } else {
                if (oldAdSource.adDataList != null) {
                    adDataList = new ArrayList<>(oldAdSource.adDataList);
                }
                adMgrView = oldAdSource.adMgrView;
            }
        }

        /**
         * Compares element by element by reference. Two nulls are equal and a single null is not.
         * For example, [a,b] against [a,b] is equal, while [a] against [a,b] fails on size.
         */
        private boolean isEque(List<AdWrapper<NativeUnifiedADData>> list1, List<AdWrapper<NativeUnifiedADData>> list2) {
            if (list1 == null && list2 == null) {
                return true;
            }
            if (list1 != null && list2 != null) {
                int size1 = list1.size();
                int size2 = list2.size();
                if (size1 != size2) {
                    return false;
                }

                for (int i = 0; i < size1; i++) {
                    if (list1.get(i) != list2.get(i)) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        private void releaseOldSource() {
            IAdMgrView curView = curAdView;
            List<AdWrapper<NativeUnifiedADData>> curAdList = LongAdMgrComm.this.curAdList;
            // A view the inflater handed back again for the new ad equals curAdView and stays
            // attached.
            if (adMgrView != null && adMgrView != curView) {
                //释放旧广告位.
                adMgrView.detachAdView();
                AppLogger.logToDebugFile(TAG, "释放旧广告位AdView");
            }
            if (adDataList != null) {
                // Data identical to the current list is kept. Otherwise each native ad is
                // destroyed, and exceptions are ignored so that one failure does not stop the
                // rest.
                if (!isEque(adDataList, curAdList)) {
                    //释放旧广告数据
                    if (adDataList.size() > 0) {
                        Iterator<AdWrapper<NativeUnifiedADData>> it = adDataList.iterator();
                        while (it.hasNext()) {
                            AdWrapper<NativeUnifiedADData> adWrapper = it.next();
                            NativeUnifiedADData tempData = adWrapper.nativeAdData;
                            if (tempData != null) {
                                try {
                                    tempData.destroy();
                                } catch (Exception ex) {

                                }
                            }
                        }
                        adDataList.clear();
                        AppLogger.logToDebugFile(TAG, "释放旧广告位adDataList");
                    }
                }
            }
            // Cleared in every case, so the next handover creates a new snapshot.
            oldAdSource = null;
        }

    }

    @Override
    public void release(AdPostId id) {
        // Set first, so a late success cannot show. Then the view, list, snapshot and repository
        // are released.
        isRelease = true;
        releaseView();
        resetCurAdList();
        resetOldAd();
        adRep.release();
    }

    @Override
    public boolean isShowing(AdPostId id) {
        return curAdView != null;
    }

    @Override
    public boolean isHaveAd(AdPostId id) {
        // When curAdList is empty, a temporary holder is checked. If a snapshot is pending, the
        // holder copies its list, so a previous ad still awaiting release counts as available.
        if ((curAdList != null && curAdList.size() > 0) || !new ForReleaseOldAd().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getDuration(AdPostId id) {
        // Returns 0 when no view is attached. The other playback forwards use the same guard.
        if (curAdView != null) {
            return curAdView.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPos(AdPostId id) {
        if (curAdView != null) {
            return curAdView.getCurrentPos();
        }
        return 0;
    }

    @Override
    public void startPlay(AdPostId id) {
        if (curAdView != null) {
            curAdView.startPlay();
        }
    }

    @Override
    public void stopPlay(AdPostId id) {
        if (curAdView != null) {
            curAdView.stopPlay();
        }
    }

    @Override
    public void pausePlay(AdPostId id) {
        if (curAdView != null) {
            curAdView.pausePlay();
        }
    }

    @Override
    public void resumePlay(AdPostId id) {
        if (curAdView != null) {
            curAdView.resumePlay();
        }
    }

    @Override
    public PlayProxy.Status getStatus(AdPostId id) {
        if (curAdView != null) {
            return curAdView.getStatus();
        }
        // INIT is reported whenever no view is attached.
        return PlayProxy.Status.INIT;
    }

    @Override
    public void cancelShow(AdPostId id) {
        // Blocks a load in flight from showing and detaches the view. The loaded list is kept for
        // isHaveAd and getAdData.
        isCancelShowAdView = true;
        releaseView();
    }

    @Override
    public boolean isLoading(AdPostId id) {
        return adRep.isLoading();
    }

    /**
     * 返回当前广告列表中的第一条, 没有则返回 null。
     */
    @Nullable
    @Override
    public AdWrapper<?> getAdData(AdPostId id) {
        if (curAdList == null || curAdList.size() == 0) {
            return null;
        }
        return curAdList.get(0);
    }

    @Override
    public void closeNowAd(AdPostId id) {
        // The flag is set even when nothing is showing, so a load in flight is not shown. Data is
        // freed only when a view is attached.
        isCancelShowAdView = true;
        if (isShowing(id)) {
            releaseView();
            resetCurAdList();
            resetOldAd();
        }
    }

    @Override
    public void skipNowAd(AdPostId id) {
        // Same sequence as closeNowAd.
        isCancelShowAdView = true;
        if (isShowing(id)) {
            releaseView();
            resetCurAdList();
            resetOldAd();
        }
    }

    @Override
    public void iHateThisAd(AdPostId id) {
        // Feedback goes to the first ad of the current list, the one getAdData returns. Nothing
        // happens without a list.
        AdWrapper<?> adWrapper = getAdData(id);
        if (adWrapper != null && adWrapper.nativeAdData instanceof NativeUnifiedADData) {
            ((NativeUnifiedADData) adWrapper.nativeAdData).negativeFeedback();
        }
    }

    @Override
    public void onResume() {
        // Lifecycle callbacks reach the view only while one is attached.
        if (curAdView != null) {
            curAdView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (curAdView != null) {
            curAdView.onPause();
        }
    }

    @Override
    public void onStart() {
        if (curAdView != null) {
            curAdView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (curAdView != null) {
            curAdView.onStop();
        }
    }


    /**
     * Copies display fields from the native ad into the app's data model. A null ad yields null.
     */
    private LongAudioAdData transformAdData(NativeUnifiedADData adData) {
        LongAudioAdData longAudioAdData = null;
        if (adData != null) {
            longAudioAdData = new LongAudioAdData();
            longAudioAdData.setTitle(adData.getTitle());
            longAudioAdData.setDesc(adData.getDesc());
            longAudioAdData.setIconUrl(adData.getIconUrl());
            longAudioAdData.setImgUrl(adData.getImgUrl());
            longAudioAdData.setButtonText(adData.getButtonTxt());
            longAudioAdData.setPictureHeight(adData.getPictureHeight());
            longAudioAdData.setPictureWidth(adData.getPictureWidth());
            longAudioAdData.setAppAd(adData.isAppAd());
        }
        return longAudioAdData;
    }

    /**
     * The ids are added only when play control has both a current book and a current chapter.
     * musicId takes the chapter id and albumId the chapter's bookId.
     */
    private AdLogger.LogModel getLogModel(String reqId) {
        AdLogger.LogModel logModel = new AdLogger.LogModel(postId, reqId);
        BookBean curBook = UserManager.getPlayControl().getCurBook();
        ChapterBean curChapter = UserManager.getPlayControl().getCurChapter();
        if (curBook != null && curChapter != null) {
            logModel.musicId = curChapter.chapterId;
            logModel.albumId = curChapter.bookId;
        }
        return logModel;
    }


}
