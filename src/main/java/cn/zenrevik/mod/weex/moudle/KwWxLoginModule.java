/*
 * Exposes login-related native calls to Weex JavaScript: phone binding, reading the current user,
 * logout, login and WeChat authorization. Results go back through a JSCallback or through the
 * "login_success" module event, which login registers and onLogin fires once and then removes.
 * WeChat authorization takes two calls: wxAuthorization starts the flow and keeps the callback in
 * openIdCall, and a later fireOpenId delivers the openId to it.
 */
package cn.zenrevik.mod.weex.moudle;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.userinfo.OnFetchResultAdapter;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.utils.UserEventSender;
import cn.zenrevik.ui.userinfo.utils.ThreePartyLoginUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class KwWxLoginModule extends KwBaseModule {
    /**
     * Holds the callback from the latest wxAuthorization call. Each new call replaces it, and
     * fireOpenId does not clear it, so a second fireOpenId reaches the same callback again.
     */
    private JSCallback openIdCall;

    /**
     * 绑定手机：状态为-1时先向服务端查询，0时跳转绑定页面，其余视为已绑定
     */
    @JSMethod
    public void bindPhoneNum(final JSCallback jsCallback) {
        int bindState = UserManager.getUserInfoMgr().getUserInfo().getBindPhoneState();
        // When the server is queried, a reply of -1 shows a network-error toast and reports
        // "unknown". Replies of 0 or any other value take the same paths as a state that is
        // already known locally.
        if (bindState == -1) {
            UserManager.getUserInfoMgr().fetchBindPhoneState(new OnFetchResultAdapter() {
                @Override
                public void onFetchBindPhoneState(int bindState) {
                    if (bindState == -1) {
                        ToastUtils.show("网络错误，请稍后重试");
                        WxDataUtil.sendBindPhoneCallback(jsCallback, bindState, "unknown");
                    } else if (bindState == 0) {
                        JumperUtils.jumpToBindPhone();
                        WxDataUtil.sendBindPhoneCallback(jsCallback, bindState, "goBinding");
                    } else {
                        WxDataUtil.sendBindPhoneCallback(jsCallback, bindState, "hasBind");
                        // The task event is sent only when the phone is already bound, not after
                        // the jump to the bind page.
                        UserEventSender.sendEvent("task_bind_mobile");
                    }
                }
            });
        } else {
            if (bindState == 0) {
                JumperUtils.jumpToBindPhone();
                WxDataUtil.sendBindPhoneCallback(jsCallback, bindState, "goBinding");
            } else {
                WxDataUtil.sendBindPhoneCallback(jsCallback, bindState, "hasBind");
                UserEventSender.sendEvent("task_bind_mobile");
            }
        }
    }

    /**
     * 触发微信授权回调
     */
    @JSMethod
    public void fireOpenId(String openId) {
        if (openIdCall != null) {
            openIdCall.invoke(WxDataUtil.buildNormalBackJsJson(0, "", openId));
        }
    }

    @JSMethod
    public void getUserInfo(JSCallback callback) {
        if (callback != null) {
            callback.invoke(WxDataUtil.buildLoginDataInfoMap(0, ""));
        }
    }

    @JSMethod
    public void logOut() {
        UserManager.getUserInfoMgr().doLogout(UserInfo.LOGOUT_NORMAL);
    }


    @JSMethod
    public void login(String psrc, String callbackId) {
        // A logged-out user gets no answer here. callbackId is answered only when onLogin fires
        // after the login page succeeds. A logged-in user gets the login data at once through the
        // SDK callback.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN) {
            LoginHelper.jumpToLogin("", createPsrcInfo(psrc));
            // Earlier listeners are dropped first, so only the latest callbackId is answered.
            this.removeAllEventListeners("login_success");
            this.addEventListener("login_success", callbackId, null);
        } else {
            WXSDKEngine.callback(mWXSDKInstance.getInstanceId(), callbackId, WxDataUtil.buildLoginDataInfoMap(0, ""));
        }
    }

    @JSMethod(uiThread = false)
    public void onLogin() {
        // Because the listener is removed after firing, each login call is answered at most once.
        if (mWXSDKInstance.checkModuleEventRegistered("login_success", this)) {
            this.callJsBack("login_success", null);
            this.removeAllEventListeners("login_success");
        }
    }

    /**
     * 微信授权
     */
    @JSMethod
    public void wxAuthorization(JSCallback callBack) {
        ThreePartyLoginUtils.wxAuth(App.getInstance());
        openIdCall = callBack;
    }
}
