package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.mod.mobilead.config.AdConfig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageFragment;

import app.core.mod.manager.UserInfoSource;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.VipMgrObserver;
import app.core.mod.observer.adapter.UserInfoObserverAdapter;
import app.core.vip.charge.ChargeSwitch;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes every call to one ILongAdMgr and one Interceptor per AdPostId. Only preLoad and showAd
 * create managers. Every other per-key call is a no-op or returns a default (null, 0, INIT, false)
 * for an id that has no manager yet.
 */
public class LongAdMgrImpl implements ILongAdMgr, UserInfoSource {
    private final Map<AdPostId, ILongAdMgr> mPostAds = new HashMap<>();
    private final Map<AdPostId, ILongAdMgr.Interceptor> mPostAdInterceptors = new HashMap<>();

    private void checkKey(AdPostId key) {
        BitmapChecker.check(key != null);
    }

    @NonNull
    private ILongAdMgr getAdMgr(@NonNull AdPostId key) {
        checkKey(key);
        // A manager lives until release(key) or release(). The next preLoad or showAd after that
        // builds a fresh one.
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr == null) {
            adMgr = AdMgrHelper.createAdMgr(key);
            mPostAds.put(key, adMgr);
        }
        return adMgr;
    }

    @NonNull
    private ILongAdMgr.Interceptor getInterceptor(AdPostId key) {
        checkKey(key);
        // Interceptors are cached the same way but are never removed, not even by release().
        Interceptor interceptor = mPostAdInterceptors.get(key);
        if(interceptor == null) {
            interceptor = AdMgrHelper.createInterceptor(key);
            mPostAdInterceptors.put(key, interceptor);
        }
        return interceptor;
    }

    /**
     * Only the first true flag in the else-if chain is acted on. skipNowAd reaches only ids that
     * already have a manager, so an id never preloaded or shown is untouched.
     */
    private final UserInfoObserver mLoginObserver = new UserInfoObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg, String extra) {
            if(ChargeSwitch.isEnabled()) {
                AdConfig.VipADConfig config = UserManager.getAdConfigMgr().getVipAdConfig();
                if (config.isInvalidIncentiveAD) {
                    skipNowAd(AdPostIdFactory.get().createAMSPostId("9001259183350642"));
                }
                else if (config.isInvalidPlayPageBgAD) {
                    skipNowAd(AdPostIdFactory.get().createAMSPostId("5082653176189920"));
                }
                else if (config.isInvalidPlayPagePatchAD) {
                    skipNowAd(AdPostIdFactory.get().createAMSPostId("7021658156842254"));
                }
                else if (config.isInvalidHomeDialogAD) {
                    skipNowAd(AdPostIdFactory.get().createAMSPostId("3032358177156674"));
                }
            }
        }
    };
    /**
     * Runs the same chain as the login observer on every VIP update, load and state change.
     */
    private final VipMgrObserver vipMgrObserver_update = new VipMgrObserver() {
        private void checkSkip() {
            if(ChargeSwitch.isEnabled()) {
                AdConfig.VipADConfig config = UserManager.getAdConfigMgr().getVipAdConfig();
                if (config.isInvalidIncentiveAD) {
                    skipNowAd(AdPostIdFactory.get().createAMSPostId("9001259183350642"));
                }
                else if (config.isInvalidPlayPageBgAD) {
                    skipNowAd(AdPostIdFactory.get().createAMSPostId("5082653176189920"));
                }
                else if (config.isInvalidPlayPagePatchAD) {
                    skipNowAd(AdPostIdFactory.get().createAMSPostId("7021658156842254"));
                }
                else if (config.isInvalidHomeDialogAD) {
                    skipNowAd(AdPostIdFactory.get().createAMSPostId("3032358177156674"));
                }
            }
        }

        @Override
        public void IVipMgrObserver_update(long l) {
            checkSkip();
        }

        @Override
        public void IVipMgrObserver_OnLoaded() {
            checkSkip();
        }

        @Override
        public void IVipMgrObserver_OnStateChanged() {
            checkSkip();
        }
    };

    @Override
    public void cancelShow(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr != null) {
            adMgr.cancelShow(key);
        }
    }

    @Override
    public void closeNowAd(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr != null) {
            adMgr.closeNowAd(key);
        }
    }

    @Nullable
    @Override
    public AdWrapper<?> getAdData(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            return adMgr.getAdData(key);
        }
        return null;
    }

    @Override
    public int getCurrentPos(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            return adMgr.getCurrentPos(key);
        }
        return 0;
    }

    @Override
    public int getDuration(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            return adMgr.getDuration(key);
        }
        return 0;
    }

    @Override
    public PlayProxy.Status getStatus(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            return adMgr.getStatus(key);
        }
        return PlayProxy.Status.INIT;
    }

    @Override
    public void iHateThisAd(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            adMgr.iHateThisAd(key);
        }
    }

    @Override
    public void init() {
        // Paired with the unregister calls in release().
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_USERINFO, mLoginObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_VIP, vipMgrObserver_update);
    }

    @Override
    public boolean isHaveAd(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            return adMgr.isHaveAd(key);
        }
        return false;
    }

    @Override
    public boolean isLoading(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            return adMgr.isLoading(key);
        }
        return false;
    }

    @Override
    public boolean isShowing(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            return adMgr.isShowing(key);
        }
        return false;
    }

    @Override
    public void onPause() {
        // Forwards the event to every manager created so far. The null check only skips null map
        // values.
        for(AdPostId adPostId : mPostAds.keySet()) {
            ILongAdMgr adMgr = mPostAds.get(adPostId);
            if(adMgr==null) continue;
            adMgr.onPause();
        }
    }

    @Override
    public void onResume() {
        for(AdPostId adPostId : mPostAds.keySet()) {
            ILongAdMgr adMgr = mPostAds.get(adPostId);
            if(adMgr==null) continue;
            adMgr.onResume();
        }
    }

    @Override
    public void onStart() {
        for(AdPostId adPostId : mPostAds.keySet()) {
            ILongAdMgr adMgr = mPostAds.get(adPostId);
            if(adMgr==null) continue;
            adMgr.onStart();
        }
    }

    @Override
    public void onStop() {
        for(AdPostId adPostId : mPostAds.keySet()) {
            ILongAdMgr adMgr = mPostAds.get(adPostId);
            if(adMgr==null) continue;
            adMgr.onStop();
        }
    }

    @Override
    public void pausePlay(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            adMgr.pausePlay(key);
        }
    }

    @Override
    public void preLoad(AdPostId key) {
        // A null key returns quietly here, whereas showAd and release(key) pass it through
        // checkKey.
        if(key==null) return;
        // The interceptor is asked with uiType 0. The manager is created only if loading is
        // allowed, so a refused preLoad leaves the key without a manager.
        boolean canShow = getInterceptor(key).canShow(new Request(key, 0));
        AdDebugToast.show(key, "  ====preLoad 是否可以加载===="+canShow);
        if(canShow) {
            getAdMgr(key).preLoad(key);
        }
    }

    @Override
    public void release(AdPostId key) {
        checkKey(key);
        // Removed from the map before release, so no later call reaches the released manager.
        ILongAdMgr adMgr = mPostAds.remove(key);
        if(adMgr!=null) {
            adMgr.release(key);
        }
    }

    @Override
    public void resumePlay(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            adMgr.resumePlay(key);
        }
    }

    @Override
    public boolean showAd(@NonNull Request request, @Nullable ViewGroup container) {
        // uiType 0 means not yet chosen. A play page on top gives 3. Otherwise mini player state 1
        // or 2 maps to the same value and anything else to 3. The caller's Request is changed in
        // place, and the interceptor sees the resolved value.
        if(request.uiType == 0) {
            if(FragmentNavigator.getInstance().getTopFragment() instanceof PlayPageFragment) {
                request.uiType = 3;
            }
            else {
                int miniType = MainActivity.getInstance().getMiniPlayerState().isShowMiniPlayer;
                if(miniType == 1) {
                    request.uiType = 1;
                }
                else
                if(miniType == 2) {
                    request.uiType = 2;
                }
                else {
                    request.uiType = 3;
                }
            }
        }
        boolean canShow = getInterceptor(request.postId).canShow(request);
        AdDebugToast.show(request.postId, "  ====是否可以加载===="+canShow);
        if(canShow) {
            return getAdMgr(request.postId).showAd(request, container);
        }
        return false;
    }

    @Override
    public void skipNowAd(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            adMgr.skipNowAd(key);
        }
    }

    @Override
    public void startPlay(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            adMgr.startPlay(key);
        }
    }

    @Override
    public void stopPlay(AdPostId key) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            adMgr.stopPlay(key);
        }
    }

    @Override
    public void switchAdViewContainer(AdPostId key, @Nullable ViewGroup container, int uiType) {
        ILongAdMgr adMgr = mPostAds.get(key);
        if(adMgr!=null) {
            adMgr.switchAdViewContainer(key, container, uiType);
        }
    }

    @Override
    public void release() {
        // Drops the observers first, then releases every manager and empties the map. Interceptors
        // are kept.
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_USERINFO, mLoginObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_VIP, vipMgrObserver_update);
        for(AdPostId adPostId : mPostAds.keySet()) {
            ILongAdMgr adMgr = mPostAds.get(adPostId);
            if(adMgr==null) continue;
            adMgr.release(adPostId);
        }
        mPostAds.clear();
    }
}
