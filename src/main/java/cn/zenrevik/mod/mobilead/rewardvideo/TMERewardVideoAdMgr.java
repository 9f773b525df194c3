/*
 * Loads, shows and reports rewarded video ads through the SDK and relays each ad event to
 * ITMERewardVideoAdObserver listeners. init must run first: it creates a one-slot Preloader with
 * this class as loader and registers activity callbacks. Each load builds an AdWrapper; once it
 * loads, the preloader queues it and nextAd promotes it to mAdWrapper. showAd hands that wrapper
 * to LifecycleCallbackImpl, which inserts the caller's view when the ad activity starts. onADShow
 * then promotes the next pooled ad and preloads another. Events are logged with the wrapper's
 * trace id, first-ad flag and the album and music ids.
 */
package cn.zenrevik.mod.mobilead.rewardvideo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.mobilead.config.AdConfig;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;

import com.norratra.ad.core.LoadAdParams;
import com.norratra.ad.integration.error.AdError;
import com.norratra.ad.integration.rewardvideo.RewardADListener;
import com.norratra.ad.integration.rewardvideo.TMERewardVideoAD;

import lib.app.base.database.trace.TraceIdGenerator;
import app.log.AppLogger;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserInfoSource;
import app.core.mod.manager.UserManager;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class TMERewardVideoAdMgr implements UserInfoSource, Preloader.ILoader<TMERewardVideoAdMgr.AdWrapper> {
    private static final String TAG = "TMERewardVideoAdMgr";
    public static final int ERROR_ACTIVITY_IS_NULL = 1;
    public static final int ERROR_NO_AD = 2;
    public static final int ERROR_LOAD_NO_AD = 20001;

    /**
     * Class name that onActivityStarted compares each started activity against to recognize the
     * activity playing the ad.
     */
    private static final String AD_ACTIVITY_NAME = "com.bykv.vk.openvk.activity.base.TTRdEpVdActivity";

    /**
     * Holds at most one loaded ad besides the current one in mAdWrapper.
     */
    private Preloader<AdWrapper> mPreloader;
    /**
     * Current ad: the one showAd plays and hasAd and getTraceId report on; nextAd replaces it.
     */
    private AdWrapper mAdWrapper;
    /**
     * Last ad that granted a reward; its trace id and first-ad flag feed the reward-success log.
     */
    private AdWrapper mRewardAd;
    /**
     * Weak reference so the ad activity is not kept alive by this manager; closeAd and isAdPlaying
     * read it.
     */
    private WeakReference<Activity> mAdActivity;
    private LifecycleCallbackImpl mLifecycleCallback;
    /**
     * Most recently requested ad, used by logEvent when no wrapper is given.
     */
    private AdWrapper mLoadingAd;
    /**
     * Becomes true on the first onADShow of this instance and is not stored, so ads requested
     * afterwards are tagged as not first.
     */
    private boolean hasFirstAd = false;
    /**
     * Sent with every log event; stays -1 until setAlbumAndMusicId is called.
     */
    private long mAlbumId = -1;
    private long mMusicId = -1;
    /**
     * When closeAd passes false, onADClose skips its close log once and then sets this back to
     * true.
     */
    private boolean needLog = true;

    @Override
    public void init() {
        // Pool size 1 with this manager as loader, so Preloader calls load below.
        mPreloader = new Preloader<>(this, 1);
        mLifecycleCallback = new LifecycleCallbackImpl();
        App.getInstance().registerActivityLifecycleCallbacks(mLifecycleCallback);
    }

    /**
     * Reward ads count as unavailable when no ad config exists or it turns them off; load, showAd
     * and onActivityStarted all stop early then.
     */
    private boolean isNotAvailable() {
        AdConfig mAdConfig = UserManager.getAdConfigMgr().getAdConfig();
        if (mAdConfig == null) {
            return true;
        }
        return !mAdConfig.isRewardVideoAdOpen();
    }

    @Override
    public void release() {

    }

    /**
     * Does nothing when no ad activity has started or its reference has been cleared.
     */
    public void closeAd(boolean needLog) {
        if (mAdActivity == null || mAdActivity.get() == null) {
            return;
        }
        this.needLog = needLog;
        mAdActivity.get().finish();
    }

    public Activity getActivity() {
        if (mAdActivity == null || mAdActivity.get() == null) {
            return null;
        }
        return mAdActivity.get();
    }

    /**
     * Trace id of the rewarded ad rather than the current one; empty until a reward arrives.
     */
    public String getRewardAdTraceId() {
        String traceId = "";
        if (mRewardAd != null) {
            traceId = mRewardAd.traceId;
        }
        return traceId;
    }

    /**
     * Empty string when no ad is current.
     */
    public String getTraceId() {
        String traceId = "";
        if (mAdWrapper != null) {
            traceId = mAdWrapper.traceId;
        }
        return traceId;
    }

    /**
     * True only when a current ad exists with its SDK object; showAd checks this before playing.
     */
    public boolean hasAd() {
        return mAdWrapper != null && mAdWrapper.ad != null;
    }

    public boolean isAdPlaying() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Takes the pooled ad, or null when the pool is empty, as the current ad.
     */
    private void nextAd() {
        mAdWrapper = mPreloader.next();
    }

    @Override
    public void load(Preloader.ILoadCallback<AdWrapper> loadCallback) {
        if (isNotAvailable()) {
            return;
        }
        Context context = App.getInstance().getApplicationContext();
        AdWrapper adWrapper = new AdWrapper();
        adWrapper.traceId = TraceIdGenerator.generate();
        adWrapper.ad = new TMERewardVideoAD(context, "YOUR_TME_PLACEMENT_ID", new RewardADListenerImpl(adWrapper, loadCallback));
        // Ads requested before any ad has shown are tagged as first; e.g. the ad loaded at start
        // is first, the one loaded after it shows is not.
        if (hasFirstAd) {
            adWrapper.isFirstAd = false;
        } else {
            adWrapper.isFirstAd = true;
        }
        LoadAdParams params = LoadAdParams.newBuilder()
                .uid("0")
                .loginType("KUWO")
                .build();
        adWrapper.ad.setLoadAdParams(params);
        adWrapper.ad.loadAD();
        // Remembered so logEvent has a wrapper when asked to log before any ad is current.
        mLoadingAd = adWrapper;
        logEvent("ad_start_load", adWrapper, false);
    }

    /**
     * Starts a load only when none is in flight and the pool has room.
     */
    public void loadAd() {
        mPreloader.preload();
    }

    public void logEvent(String event, boolean needUid) {
        logEvent(event, mAdWrapper, needUid);
    }

    /**
     * Logs reward success at most once per rewarded ad: copies its first-ad flag onto the chapter
     * and saves the chapter, then logs with the chapter's trace id.
     */
    public void logGetRewardSuccessEvent(ChapterBean chapterBean, int price) {
        if (chapterBean == null) {
            return;
        }
        if (mRewardAd != null && !mRewardAd.isGetRewardSuccessLogged) {
            mRewardAd.isGetRewardSuccessLogged = true;
            chapterBean.setFirstAd(mRewardAd.isFirstAd);
            IxrovikDbManager.saveAdUnlockMusic(chapterBean);
            AdLogger.logEvent(AdLogger.Event.newBuilder()
                    .putEvent("ad_get_reward_success")
                    .putPlacementId("YOUR_TME_PLACEMENT_ID")
                    .putPlatform("tmead")
                    .putTraceId(chapterBean.getTraceId())
                    .putCallerTarget("tmesdk")
                    .putContextType(1)
                    .putIsFirstAd(chapterBean.isFirstAd())
                    .putAlbumId(mAlbumId)
                    .putMusicId(mMusicId)
                    .putPrice(price)
                    .putUid(ConfigStore.getString("", "login_uid", "0"))
                    .build());
            StatReporter.report("ad_get_reward_success", chapterBean.getTraceId(), mAlbumId, mMusicId, price);
        }
    }

    /**
     * Loads stored unlock data into the bean first, then logs with its trace id and first-ad flag,
     * falling back to "0" and false when the bean or its trace id is empty.
     */
    public void logUnlockAudioPlayStartEvent(ChapterBean bean) {
        IxrovikDbManager.loadAdUnlockMusic(bean);
        String traceId = "0";
        boolean isFirstAd = false;
        if (bean != null && !TextUtils.isEmpty(bean.getTraceId())) {
            traceId = bean.getTraceId();
            isFirstAd = bean.isFirstAd();
        }
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        AdLogger.logEvent(AdLogger.Event.newBuilder()
                .putEvent("unlocked_audio_play_start")
                .putPlacementId("YOUR_TME_PLACEMENT_ID")
                .putPlatform("tmead")
                .putTraceId(traceId)
                .putCallerTarget("tmesdk")
                .putContextType(1)
                .putIsFirstAd(isFirstAd)
                .putAlbumId(mAlbumId)
                .putMusicId(mMusicId)
                .putUid(ConfigStore.getString("", "login_uid", "0"))
                .build());
        StatReporter.report("unlocked_audio_play_start", traceId, mAlbumId, mMusicId, 0);
    }

    public void setAlbumAndMusicId(long albumId, long musicId) {
        mAlbumId = albumId;
        mMusicId = musicId;
    }

    /**
     * 显示激励广告
     *
     * @param activity     activity
     * @param customView   广告布局
     * @param layoutParams 布局参数
     */
    public void showAd(Activity activity, View customView, FrameLayout.LayoutParams layoutParams) {
        // Reports ERROR_ACTIVITY_IS_NULL or ERROR_NO_AD to observers instead of showing; nothing
        // is reported when reward ads are unavailable.
        if (isNotAvailable()) {
            return;
        }
        if (activity == null) {
            notifyError(ERROR_ACTIVITY_IS_NULL);
            return;
        }
        if (!hasAd()) {
            notifyError(ERROR_NO_AD);
            return;
        }
        // The view, layout and wrapper must be handed over before showAD, because the view is
        // inserted only when the ad activity starts.
        mAdWrapper.customView = customView;
        mAdWrapper.layoutParams = layoutParams;
        mLifecycleCallback.setAdWrapper(mAdWrapper);
        mAdWrapper.ad.showAD(activity);
        logEvent("ad_show", mAdWrapper, true);
    }

    /**
     * Falls back to mLoadingAd when no wrapper is given and drops the event when there is neither.
     * The uid, defaulting to "0", is added only when needUid is set. Every event is also sent to
     * StatReporter with price 0.
     */
    private void logEvent(String event, AdWrapper adWrapper, boolean needUid) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (adWrapper == null) {
            adWrapper = mLoadingAd;
        }
        if (adWrapper == null) {
            return;
        }
        AdLogger.Event.Builder builder = AdLogger.Event.newBuilder()
                .putEvent(event)
                .putPlacementId("YOUR_TME_PLACEMENT_ID")
                .putPlatform("tmead")
                .putTraceId(adWrapper.traceId)
                .putCallerTarget("tmesdk")
                .putContextType(1)
                .putIsFirstAd(adWrapper.isFirstAd)
                .putAlbumId(mAlbumId)
                .putMusicId(mMusicId);
        if (needUid) {
            builder.putUid(ConfigStore.getString("", "login_uid", "0"));
        }
        AdLogger.logEvent(builder.build());
        StatReporter.report(event, adWrapper.traceId, mAlbumId, mMusicId, 0);
    }

    /**
     * Per-request ad state: the SDK ad object, the caller's overlay view and layout, progress
     * flags, the trace id that ties its events together, and whether reward success was already
     * logged.
     */
    static class AdWrapper {
        TMERewardVideoAD ad;
        View customView;
        FrameLayout.LayoutParams layoutParams;
        boolean isViewAdded;
        boolean isAdLoaded;
        boolean isVideoCached;
        String traceId;
        boolean isFirstAd;
        boolean isGetRewardSuccessLogged;
    }

    private class LifecycleCallbackImpl implements Application.ActivityLifecycleCallbacks {
        private AdWrapper adWrapper;

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        /**
         * When the started activity's class matches, clears the stored last background time, keeps
         * a weak reference for closeAd and adds the pending custom view to the content view once.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            if (activity == null) return;
            if (isNotAvailable()) {
                return;
            }
            String name = activity.getClass().getName();
            AppLogger.logToDebugFile(TAG, "activity:" + activity.getComponentName() + ", name:" + name);
            if (AD_ACTIVITY_NAME.equals(name)) {
                ConfigStore.putLong("SEC_AD", "key_last_background_time", 0L, false);
                mAdActivity = new WeakReference<>(activity);
                if (adWrapper != null && adWrapper.ad != null && adWrapper.customView != null && !adWrapper.isViewAdded) {
                    FrameLayout contentView = activity.findViewById(android.R.id.content);
                    ViewParent parent = adWrapper.customView.getParent();
                    // A view can have only one parent, so it is detached from any previous one;
                    // addView would otherwise throw.
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(adWrapper.customView);
                    }
                    contentView.addView(adWrapper.customView, adWrapper.layoutParams);
                    adWrapper.isViewAdded = true;
                }
            }
            // The pending wrapper is cleared on any started activity, so the view is added only if
            // the ad activity is the next one to start after showAd.
            adWrapper = null;
        }

        public void setAdWrapper(AdWrapper adWrapper) {
            this.adWrapper = adWrapper;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }
    }

    /**
     * Bridges SDK callbacks for one AdWrapper to logging, the Preloader callback and observer
     * notifications.
     */
    private class RewardADListenerImpl implements RewardADListener {
        private AdWrapper adWrapper;
        private Preloader.ILoadCallback<AdWrapper> loadCallback;

        public RewardADListenerImpl(AdWrapper adWrapper, Preloader.ILoadCallback<AdWrapper> loadCallback) {
            this.adWrapper = adWrapper;
            this.loadCallback = loadCallback;
        }

        @Override
        public void onADClick() {
            AppLogger.logToDebugFile(TAG, "onAdClick");
            logEvent("ad_click", adWrapper, true);
            notifyAdClick();
        }

        @Override
        public void onADClose() {
            AppLogger.logToDebugFile(TAG, "onADClose");
            if (needLog) {
                logEvent("ad_reward_video_close", adWrapper, true);
            }
            needLog = true;
            notifyAdClose();
        }

        @Override
        public void onADExpose() {
            AppLogger.logToDebugFile(TAG, "onADExpose");
            logEvent("ad_expose", adWrapper, true);
            notifyAdExpose();
        }

        @Override
        public void onADLoad() {
            AppLogger.logToDebugFile(TAG, "onADLoad");
            // The preloader callback queues this ad if there is room; when no ad is current it is
            // promoted at once, leaving the pool empty for the next preload.
            adWrapper.isAdLoaded = true;
            if (loadCallback != null) {
                loadCallback.onAdLoaded(adWrapper);
            }
            if (mAdWrapper == null) {
                nextAd();
            }
            logEvent("ad_load_success", adWrapper, false);
        }

        @Override
        public void onADShow() {
            AppLogger.logToDebugFile(TAG, "onAdShow");
            logEvent("ad_reward_video_start", adWrapper, true);
            // The shown ad is consumed: the next pooled ad, possibly null, becomes current and a
            // new load refills the pool.
            hasFirstAd = true;
            nextAd();
            loadAd();
            notifyAdShow();
        }

        @Override
        public void onADSkip() {
            AppLogger.logToDebugFile(TAG, "onADSkip");
            notifyAdSkip();
        }

        @Override
        public void onError(@NotNull AdError adError) {
            AppLogger.logToDebugFile(TAG, "onError，code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
            if (loadCallback != null) {
                loadCallback.onLoadFailed();
            }
            // The failed load clears the Preloader's loading flag. The current ad is replaced by
            // the pooled one, possibly null, only when it is this failed ad or absent.
            if (mAdWrapper == null || mAdWrapper == adWrapper) {
                nextAd();
            }
            // SDK error codes reach observers through the same onError as ERROR_ACTIVITY_IS_NULL
            // and ERROR_NO_AD.
            notifyError(adError.getErrorCode());
        }

        @Override
        public void onReward() {
            AppLogger.logToDebugFile(TAG, "onReward");
            logEvent("ad_reward_get_reward", adWrapper, true);
            // Kept so getRewardAdTraceId and logGetRewardSuccessEvent refer to this ad after the
            // current ad has moved on.
            mRewardAd = adWrapper;
            notifyReward();
        }

        @Override
        public void onVideoCached() {
            AppLogger.logToDebugFile(TAG, "onVideoCached");
            adWrapper.isVideoCached = true;
            notifyVideoCached();
        }

        @Override
        public void onVideoComplete() {
            AppLogger.logToDebugFile(TAG, "onVideoComplete");
            logEvent("ad_reward_video_complete", adWrapper, true);
            notifyVideoComplete();
        }
    }

    /**
     * Each notify method broadcasts to observers registered for OBSERVER_TME_REWARD_VIDEO_AD and
     * calls the matching ITMERewardVideoAdObserver method.
     */
    private void notifyAdClick() {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onADClick();
            }
        });
    }

    private void notifyAdClose() {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onADClose();
            }
        });
    }

    private void notifyAdExpose() {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onADExpose();
            }
        });
    }

    private void notifyAdShow() {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onADShow();
            }
        });
    }

    private void notifyAdSkip() {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onADSkip();
            }
        });
    }

    /**
     * The callback captures errorCode, so every observer receives the same code.
     */
    private void notifyError(int errorCode) {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onError(errorCode);
            }
        });
    }

    private void notifyReward() {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onReward();
            }
        });
    }

    private void notifyVideoCached() {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onVideoCached();
            }
        });
    }

    private void notifyVideoComplete() {
        ObserverCenter.getInstance().notifyObserver(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ObserverCenter.ObserverCallback<ITMERewardVideoAdObserver>() {
            @Override
            public void call() {
                ob.onVideoComplete();
            }
        });
    }
}
