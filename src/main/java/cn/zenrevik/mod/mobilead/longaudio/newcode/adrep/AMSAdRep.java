/*
 * Loads native ads for one post id through the SDK's NativeUnifiedAD and hands the results to a
 * caller-supplied callback. load stores the latest callback on an inner listener and starts an SDK
 * request only when none is in flight. The SDK later reports on that listener, which clears the
 * loading flag, delivers success or failure once, and drops the callback. Each request carries the
 * stored login identity and a recommendation-preference flag. After release, the listener ignores
 * later SDK results.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adrep;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.mobilead.longaudio.newcode.Constants;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostIdFactory;
import cn.zenrevik.player.App;
import cn.zenrevik.tingshuweb.ui.fragment.TsPrivacySettingFrg;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.nativ.NativeADUnifiedListener;
import com.qq.e.tg.nativ.NativeUnifiedAD;
import com.qq.e.tg.nativ.NativeUnifiedADData;

import app.log.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMSAdRep implements IAdRep<NativeUnifiedADData> {
    private static final String TAG = "AMSAdRep";
    @NonNull
    private final InnerSDKListener mInnerSDKListener;
    private final NativeUnifiedAD mAdManager;
    private final AdPostId mPostId;

    public AMSAdRep() {
        // Default post id; getPostConfigId also derives the config id from it.
        this(AdPostIdFactory.get().createAMSPostId("7021658156842254"));
    }

    private LoadAdParams newLoadAdParams() {
        LoadAdParams loadAdParams = new LoadAdParams();
        // Login fields are attached only for QQ or WeChat logins; any other stored type, including
        // the default, sends none.
        String loginType = ConfigStore.getString("", "login_type", "kong");
        if (UserInfo.LOGIN_TYPE_QQ.equals(loginType)) { // QQ登录
            loadAdParams.setLoginType(LoginType.QQ);
            loadAdParams.setLoginAppId("YOUR_QQ_APP_ID");
            String openId = ConfigStore.getString("", "login_qq_openid", "");
            AppLogger.logToDebugFile(TAG, "OPENID:" + openId);
            loadAdParams.setLoginOpenid(openId);
        } else if (UserInfo.LOGIN_TYPE_WX.equals(loginType)) { // 微信登录
            loadAdParams.setLoginType(LoginType.WeiXin);
            loadAdParams.setLoginAppId("YOUR_WX_APP_ID");
            String openId = ConfigStore.getString("", "login_wx_openid", "");
            loadAdParams.setLoginOpenid(openId);
        }

        boolean isOn = TsPrivacySettingFrg.isRecommendEnabled();

        Map map = new HashMap();
        // Sends 1 when recommendation is disabled and 0 when it is enabled; for example, isOn true
        // gives 1 ^ 1 = 0.
        map.put("nord", (isOn ? 1 : 0) ^ 1);
        loadAdParams.setPassThroughInfo(map);
        return loadAdParams;
    }

    @Override
    public String getPostConfigId() {
        return Constants.getTMEPostConfigId(mPostId.adSdkPostId);
    }

    @Override
    public AdPostId getPostId() {
        return mPostId;
    }

    @Override
    public boolean isLoading() {
        return mInnerSDKListener.isLoading;
    }

    @Override
    public void load(int adCount, Callback<NativeUnifiedADData> outCallback) {
        // The callback is swapped even while loading. If A is pending and load(B) arrives, A is
        // cancelled and B gets the single in-flight result; the second call's adCount is not used.
        mInnerSDKListener.updateOutCallback(outCallback);
        if (mInnerSDKListener.isLoading) {
            return;
        }
        mInnerSDKListener.isLoading = true;
        mAdManager.loadData(adCount, newLoadAdParams());
    }

    @Override
    public void release() {
        mInnerSDKListener.release();
    }

    public AMSAdRep(@NonNull AdPostId postId) {

        mPostId = postId;
        mInnerSDKListener = new InnerSDKListener();
        // Gives the listener the post id that onNoAD writes to the log.
        mInnerSDKListener.postId = mPostId;
        mAdManager = new NativeUnifiedAD(App.getInstance(), "YOUR_AMS_APP_ID",
                mPostId.adSdkPostId, mInnerSDKListener);

        // These literals equal Opt.VIDEO_PLAY_POLICY and Opt.VIDEO_AD_CONTAINER_RENDER.
        mAdManager.setVideoPlayPolicy(1);
        mAdManager.setVideoADContainerRender(1);

    }

    private static class InnerSDKListener implements NativeADUnifiedListener {
        private boolean isRelease;
        private boolean isLoading = false;
        private AdPostId postId;
        private Callback<NativeUnifiedADData> outCallback;

        /**
         * Cancels the previous pending callback, if any, before replacing it, so a superseded
         * caller receives cancel instead of a result.
         */
        private void updateOutCallback(Callback<NativeUnifiedADData> callback) {
            if (outCallback != null) {
                AppLogger.logToDebugFile(TAG, "cancel");
                outCallback.cancel();
            }
            outCallback = callback;
        }

        @Override
        public void onADLoaded(List<NativeUnifiedADData> nativeADDataRefList) {
            // After release, results are dropped and the loading flag is left unchanged.
            if (isRelease) {
                return;
            }
            isLoading = false;
            AppLogger.logToDebugFile(TAG, "onADLoaded: " + nativeADDataRefList);
            if (outCallback != null) {
                outCallback.onSuc(nativeADDataRefList);
            }
            // Cleared so that each callback receives at most one result.
            outCallback = null;
        }

        @Override
        public void onNoAD(AdError error) {
            if (isRelease) {
                return;
            }
            isLoading = false;
            AppLogger.logToDebugFile(TAG, "onNoAD: " + error.getErrorCode() + ", msg:"
                    + error.getErrorMsg() + ", postId:" + postId.adSdkPostId);
            if (outCallback != null) {
                outCallback.onFail(error.getErrorCode(), error.getErrorMsg());
            }
            outCallback = null;
        }

        /**
         * Only marks the listener and drops the callback; no call is made to the SDK, so a request
         * already sent is not stopped.
         */
        protected void release() {
            isRelease = true;
            outCallback = null;
        }
    }

    /**
     * Option values for native video ads; the constructor passes literals equal to the first two.
     */
    public static class Opt {
        static final int VIDEO_PLAY_POLICY = 1;

        static final int VIDEO_AD_CONTAINER_RENDER = 1;

        static final boolean NEED_COVER_IMAGE = false;

        static final boolean NEED_PROGRESS_BAR = false;

        static final boolean ENABLE_USER_CONTROL = false;

        static final boolean AUTO_PLAY_MUTED = false;

        static final boolean ENABLE_DETAIL_PAGE = true;

        static final boolean DETAIL_PAGE_MUTED = false;

        static final boolean END_CARD_OPENING = true;

        static final int END_CARD_BTN_RADIUS = 0;

        static final String END_CARD_BTN_COLOR = "#ff0000";

        static final int AUTO_PLAY_POLICY = 1;
    }
}
