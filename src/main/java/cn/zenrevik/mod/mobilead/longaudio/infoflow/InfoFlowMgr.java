/*
 * Loads one native info-flow ad for a placement and binds it into a caller's FrameLayout. show
 * checks the placement's on/off switch, creates an entity with a fresh trace id and calls load,
 * whose callback always ends in bindView. bindView fills a placement-specific view pattern, hands
 * it to the SDK and reports the result once through OnAdStateListener. mPendingLoads is shared
 * between load and destroy, so an ad arriving after destroy is released instead of bound. Every
 * stage logs a named event through sendLog.
 */
package cn.zenrevik.mod.mobilead.longaudio.infoflow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.infoflow.viewpattern.AlbumAsmAdView;
import cn.zenrevik.mod.mobilead.longaudio.infoflow.viewpattern.IAsmInfoAdViewPattern;
import cn.zenrevik.mod.mobilead.longaudio.infoflow.viewpattern.PlayPageAsmAdView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.AdWrapperBase;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostIdFactory;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adrep.AMSAdRep;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adrep.IAdRep;

import com.qq.e.comm.util.AdError;
import com.qq.e.tg.nativ.NativeADEventListener;
import com.qq.e.tg.nativ.NativeUnifiedADData;

import app.core.base.utils.trace.TraceIdUtil;
import app.log.AppLogger;
import cn.zenrevik.base.log.StatReporter;
import app.core.mod.manager.UserManager;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class InfoFlowMgr {
    /**
     * Only one ad is requested per show; onSuc uses only the first element anyway.
     */
    private static final int COUNT_ONCE_FETCH = 1;

    // Entities whose load has not returned yet and that have not been destroyed.
    private final Set<ASMInfoAdEntity> mPendingLoads =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<ASMInfoAdEntity, Boolean>()));

    /**
     * invalid rejects any ad whose show type differs from this value.
     */
    private static final int AMS_INFO_FLOW_AD_TYPE = 1;
    //信息流广告id
    public static final String AMS_INFO_FLOW_AD_ID = "8032156177426700";
    // 专辑信息流广告id
    public static final String ALBUM_AMS_INFO_FLOW_AD_ID = "-1";

    /**
     * INSTANCE is created when Inner is first loaded, which happens on the first getInstance call.
     */
    private static class Inner {
        private static final InfoFlowMgr INSTANCE = new InfoFlowMgr();
    }

    public static InfoFlowMgr getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * 信息流广告统计点
     * <p>
     * ad_start_load加载开始
     * ad_load_success加载成功
     * ad_expose 曝光
     * ad_click  点击
     *
     * @param entity
     * @param eventName
     */
    private void sendLog(ASMInfoAdEntity entity, String eventName) {

        // Every event carries the wrapper's trace id set in show, so all events of one show share
        // it; the uid falls back to "0" when none is stored.
        AdLogger.logEvent(AdLogger.Event.newBuilder()
                .putEvent(eventName)
                .putPlacementId(entity.getAsmAdCode())
                .putPlatform("tencentad")
                .putTraceId(entity.getAdDataAdWrapper().traceId)
                .putCallerTarget("amssdk")
                .putContextType(1)
                .putUid(ConfigStore.getString("", "login_uid", "0"))
                .putSpecificationType(1)
                .build());

        StatReporter.report(eventName, entity.getAsmAdCode(), entity.getAdDataAdWrapper().traceId, entity.getAID(), entity.getRId());

    }


    @Nullable
    private IAsmInfoAdViewPattern choosePattern(ASMInfoAdEntity entity, Context context) {
        if (AMS_INFO_FLOW_AD_ID.equals(entity.getAsmAdCode())) {
            return new PlayPageAsmAdView(context, AMS_INFO_FLOW_AD_ID);
        } else if (ALBUM_AMS_INFO_FLOW_AD_ID.equals(entity.getAsmAdCode())) {
            return new AlbumAsmAdView(context, ALBUM_AMS_INFO_FLOW_AD_ID);
        }
        return null;
    }

    /**
     * Reports onLoad exactly once: false when the entity is null, the container was collected, no
     * ad data was kept or no pattern matches; true only after the ad is bound.
     */
    private void bindView(final ASMInfoAdEntity asmInfoAdEntity, @Nullable OnAdStateListener onAdStateListener) {
        if (asmInfoAdEntity == null) {
            if (onAdStateListener != null) {
                onAdStateListener.onLoad(false);
            }
            return;
        }
        final FrameLayout container = asmInfoAdEntity.getContainer();
        if (container == null) {
            if (onAdStateListener != null) {
                onAdStateListener.onLoad(false);
            }
            return;
        }
        Context context = container.getContext();
        AdWrapperBase<NativeUnifiedADData> adWrapper = asmInfoAdEntity.getAdDataAdWrapper();

        if (adWrapper.nativeAdData != null && context != null) {

            // The container is cleared before the pattern is chosen, so an unknown placement code
            // still leaves it empty.
            container.removeAllViews();
            IAsmInfoAdViewPattern view = choosePattern(asmInfoAdEntity, context);
            if (view == null) {
                if (onAdStateListener != null) {
                    onAdStateListener.onLoad(false);
                }
                return;
            }
            view.resizeImg(adWrapper.nativeAdData.getPictureWidth(), adWrapper.nativeAdData.getPictureHeight());
            view.setBigImg(adWrapper.nativeAdData.getImgUrl());
            view.setSmallIconImg(adWrapper.nativeAdData.getIconUrl());
            view.setAdDescText(adWrapper.nativeAdData.getDesc());
            view.setTitleText(adWrapper.nativeAdData.getTitle());
            view.setJumpButtonText(adWrapper.nativeAdData.getButtonTxt());

            // Close is only forwarded; removing the ad view is left to the listener.
            view.setOnChildViewClickListener(new IAsmInfoAdViewPattern.OnChildViewClickListener() {
                @Override
                public void onClose(String adCode) {
                    if (onAdStateListener != null) {
                        onAdStateListener.onClose();
                    }
                }
            });
            {
                container.addView(view.getRootView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                adWrapper.nativeAdData.bindAdToView(context, view.getNativeAdContainer(), new FrameLayout.LayoutParams(1, 1), view.getClickableViews());
                // ad_show is logged as soon as the ad is bound; ad_expose and ad_click come later
                // from the SDK listener set below.
                sendLog(asmInfoAdEntity, "ad_show");
                adWrapper.nativeAdData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        sendLog(asmInfoAdEntity, "ad_expose");

                    }

                    @Override
                    public void onADClicked() {
                        sendLog(asmInfoAdEntity, "ad_click");

                    }

                    @Override
                    public void onADError(AdError adError) {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
            }
        } else {
            if (onAdStateListener != null) {
                onAdStateListener.onLoad(false);
            }
            return;//无广告数据
        }
        if (onAdStateListener != null) {
            onAdStateListener.onLoad(true);
        }

    }

    /**
     * 检测广告内容是否合法
     */
    private boolean invalid(NativeUnifiedADData nativeUnifiedADData) {
        // Returns true to reject: for example an ad with show type 1 but an empty title is
        // rejected, as is any ad of another show type.
        AppLogger.logMessage("InfoFlowMgr", "desc:" + nativeUnifiedADData.getDesc() + " title:" + nativeUnifiedADData.getTitle() + " url:" + nativeUnifiedADData.getImgUrl() + " type:" + nativeUnifiedADData.getAdShowType());
        return (nativeUnifiedADData.getAdShowType() != AMS_INFO_FLOW_AD_TYPE
                || TextUtils.isEmpty(nativeUnifiedADData.getImgUrl())
                || TextUtils.isEmpty(nativeUnifiedADData.getTitle())
                || TextUtils.isEmpty(nativeUnifiedADData.getDesc()));
    }

    /**
     * Safe to call at any time, including while the load is running or more than once.
     */
    public void destroy(ASMInfoAdEntity asmInfoAdEntity) {
        if (asmInfoAdEntity != null) {
            // Once the entity leaves the pending set, a late onSuc destroys the arriving ad
            // instead of storing it.
            mPendingLoads.remove(asmInfoAdEntity);
        }
        if (asmInfoAdEntity != null
                && asmInfoAdEntity.getAdDataAdWrapper() != null
                && asmInfoAdEntity.getAdDataAdWrapper().nativeAdData != null) {
            asmInfoAdEntity.getAdDataAdWrapper().nativeAdData.destroy();
            asmInfoAdEntity.getAdDataAdWrapper().nativeAdData = null;
        }

    }

    public interface OnAdStateListener {
        void onLoad(boolean isSuccess);

        void onClose();
    }


    /**
     * @param adPostId 广告位
     */
    @Nullable
    public ASMInfoAdEntity show(String adPostId, long aId, long rId, FrameLayout container, @Nullable OnAdStateListener onAdStateListener) {
        if (TextUtils.isEmpty(adPostId) || container == null) {
            if (onAdStateListener != null) {
                onAdStateListener.onLoad(false);
            }
            return null;
        }
        ASMInfoAdEntity asmInfoAdEntity = new ASMInfoAdEntity(adPostId, aId, rId, container, new AdWrapperBase<>());
        asmInfoAdEntity.getAdDataAdWrapper().traceId = TraceIdUtil.generate();
        if (invalidConfig(asmInfoAdEntity)) {
            if (onAdStateListener != null) {
                onAdStateListener.onLoad(false);
            }
            return null;
        }
        load(asmInfoAdEntity, new FetchCallback() {
            @Override
            public void onFetch(ASMInfoAdEntity asmInfoAdEntity) {
                bindView(asmInfoAdEntity, onAdStateListener);
            }
        });
        return asmInfoAdEntity;

    }

    /**
     * True means blocked: the two known placements need a loaded config with their switch on. Any
     * other code passes here but later fails in bindView because choosePattern returns null.
     */
    private boolean invalidConfig(ASMInfoAdEntity asmInfoAdEntity) {
        if (AMS_INFO_FLOW_AD_ID.equals(asmInfoAdEntity.getAsmAdCode())) {
            return UserManager.getAdConfigMgr().getAdConfig() == null || !UserManager.getAdConfigMgr().getAdConfig().isInfoFlowOpen();
        } else if (ALBUM_AMS_INFO_FLOW_AD_ID.equals(asmInfoAdEntity.getAsmAdCode())) {//专辑广告
            return UserManager.getAdConfigMgr().getAdConfig() == null || !UserManager.getAdConfigMgr().getAdConfig().isAlbumInfoFlowOpen();
        }
        return false;
    }

    private interface FetchCallback {
        void onFetch(ASMInfoAdEntity asmInfoAdEntity);
    }

    /**
     * The entity joins mPendingLoads before the request starts, so a destroy issued while loading
     * is already visible to the callback.
     */
    private void load(final ASMInfoAdEntity asmInfoAdEntity, @Nullable final FetchCallback fetchCallback) {

        sendLog(asmInfoAdEntity, "ad_start_load");
        AMSAdRep amsAdRep = new AMSAdRep(AdPostIdFactory.get().createAMSPostId(asmInfoAdEntity.getAsmAdCode()));
        mPendingLoads.add(asmInfoAdEntity);
        amsAdRep.load(COUNT_ONCE_FETCH, new IAdRep.Callback<NativeUnifiedADData>() {
            @Override
            public void onSuc(List<NativeUnifiedADData> ads) {
                // remove returns false when destroy already took the entity out, marking the
                // result as unwanted.
                boolean pending = mPendingLoads.remove(asmInfoAdEntity);
                if (ads != null && ads.size() > 0) {
                    NativeUnifiedADData adData = ads.get(0);
                    if (!pending) {
                        adData.destroy();
                    } else if (!invalid(adData)) {
                        asmInfoAdEntity.getAdDataAdWrapper().nativeAdData = adData;
                        sendLog(asmInfoAdEntity, "ad_load_success");
                    }
                }
                // The fetch callback runs in every branch, including empty results and destroyed
                // entities, so the listener always hears back.
                if (fetchCallback != null) {
                    fetchCallback.onFetch(asmInfoAdEntity);
                }

            }

            @Override
            public void cancel() {
                // Cancel and failure also go through onFetch; with no ad data stored, bindView
                // reports onLoad(false).
                mPendingLoads.remove(asmInfoAdEntity);
                if (fetchCallback != null) {
                    fetchCallback.onFetch(asmInfoAdEntity);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mPendingLoads.remove(asmInfoAdEntity);
                AppLogger.logMessage("InfoFlowMgr", "failed Type:" + errorCode);
                if (fetchCallback != null) {
                    fetchCallback.onFetch(asmInfoAdEntity);
                }
            }
        });
    }
}
