/*
 * Forwards app-wide events to a Weex page: network changes, login and openId, playback state and
 * personalized-tag updates each become a module method call or global callback on the stored
 * WXSDKInstance. Its four observers are registered with ObserverCenter in onCreate and removed in
 * onDestroy, so that pair must bracket the page's life. Every callback checks mInstance first, so
 * events arriving before setWxInstance, or after it is set to null, are dropped. The constructor
 * links the view and presenter to each other.
 */
package cn.zenrevik.ui.weex.mvp;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.mod.weex.utils.WxCallBackUtils;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.mod.weex.utils.WxMethodUtils;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;

import com.taobao.weex.WXSDKInstance;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import core.app.mod.observer.PersonalizedObserverBase;
import cn.zenrevik.core.observers.ext.AppObserver;
import core.app.mod.observer.PersonalizedObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;

import common.data.args.WxArgList;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制所有weex通用开发类的扩展
 */
public class WxPresentImp extends MvpBasePresenter<WxContract.WxFragmentView> implements WxContract.WxPresent {
    /**
     * Target of every forwarded event; it is null until setWxInstance is called, and it is
     * protected so subclasses can read it.
     */
    protected WXSDKInstance mInstance;

    //分享传递参数
    protected ShareMsgInfo mShareInfo;

    /**
     * Fires kwTool.fireNetWorkChange without arguments; the two network flags reach only the
     * superclass, not the page.
     */
    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isNetworkAvailable, boolean isConnectedByWifi) {
            super.IAppObserver_NetworkStateChanged(isNetworkAvailable, isConnectedByWifi);
            if (mInstance != null) {
                WxMethodUtils.callModuleMethod(mInstance, "kwTool", "fireNetWorkChange", null, null);
            }
        }
    };

    /**
     * Sends a customSave global callback whose map holds the tag key under "type", plus
     * "bundleUrl" when the view is a WxLoadFragment; other views send only the type.
     */
    private final PersonalizedObserverBase personalizedObserver = new PersonalizedObserver() {
        @Override
        public void onPersonalizedTagUpdate(String pluginName, String key) {
            if (mInstance != null) {
                Map<String, Object> value = new HashMap<>();
                value.put("type", key);
                if(getView() instanceof WxLoadFragment){
                    value.put("bundleUrl", ((WxLoadFragment)getView()).getBundleUrl());
                }
                WxCallBackUtils.globalLifeCallBackWithParams(mInstance, "customSave", value);
            }
        }
    };

    /**
     * Login calls kwAuth.onLogin with no arguments, and a received openId is passed as the single
     * argument of kwAuth.fireOpenId.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean ret, String uid, int oldGroupId) {
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean ret, String uid, String pwd) {
            if (mInstance != null) {
                WxMethodUtils.callModuleMethodNoArgs(mInstance, "kwAuth", "onLogin");
            }
        }

        @Override
        public void I_wxOpenId_get(String openId) {
            if (mInstance != null) {
                WxArgList wxArgs = new WxArgList();
                wxArgs.add(openId);
                WxMethodUtils.callModuleMethod(mInstance, "kwAuth", "fireOpenId", wxArgs, null);
            }
        }

    };

    /**
     * Maps each playback event to a status code for the page: Play 1, Continue and RealPlay 2,
     * Pause 3, PlayStop 4, PlayFailed 5; it is protected so subclasses can reach it.
     */
    protected PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Continue() {
            buildPlayStateChange(2, false);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            buildPlayStateChange(3, true);
        }

        @Override
        public void IPlayControlObserver_Play() {
            buildPlayStateChange(1, false);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            buildPlayStateChange(5, true);
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isError) {
            buildPlayStateChange(4, true);
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            buildPlayStateChange(2, false);
        }

    };

    /**
     * Calls kwMusic.firePlayerStatusChange with two arguments in this order: the value WxDataUtil
     * builds from isPlay, then the status code; for example, Pause sends (playStateChange(true),
     * 3).
     */
    private void buildPlayStateChange(int statue, boolean isPlay) {
        if (mInstance != null) {
            WxArgList wxArgList = new WxArgList();
            wxArgList.add(WxDataUtil.playStateChange(isPlay));
            wxArgList.add(statue);
            WxMethodUtils.callModuleMethod(mInstance, "kwMusic", "firePlayerStatusChange", wxArgList, null);
        }
    }

    /**
     * Gives the view this presenter before attaching it, so getView() inside the observer
     * callbacks returns this view.
     */
    public WxPresentImp(WxContract.WxFragmentView view) {
        super();
        view.setPresenter(this);
        attachView(view);
    }

    @Override
    public void onCreate() {
        // Each observer registers under its own type; onDestroy must detach the same objects under
        // the same types, or they remain attached to ObserverCenter.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PERSONALIZED, personalizedObserver);
    }

    @Override
    public void onDestroy() {
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PERSONALIZED, personalizedObserver);
        // Runs after all four observers are detached, so later events no longer reach this
        // presenter's callbacks.
        detachView();
    }

    @Override
    public void setWxInstance(WXSDKInstance mInstance) {
        // Can be called again to retarget the forwarding, and passing null silences every
        // callback.
        this.mInstance = mInstance;
    }



}
