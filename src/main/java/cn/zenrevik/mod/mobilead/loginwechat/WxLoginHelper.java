/*
 * Starts a WeChat authorization login once a network check passes, and tells observers of the
 * external user-info channel about success or failure. When WeChat is missing, doWxLogin reports
 * failure right away through notifyH5WxLoginFail. Otherwise it sends the auth request and keeps
 * the caller's PsrcInfo in ThreePartyLoginUtils so later login handling can read it. The two send
 * methods build the same user-info JSON and push it into a page through either of two bridge
 * types.
 */
package cn.zenrevik.mod.mobilead.loginwechat;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.web.RingWebBridge;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.utils.ThreePartyLoginUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.StatLogger2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.lib.core.observers.UserInfoEvent;
import app.user.social.SocialUtils;
import app.vip.charge.PayTrackLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginHelper {
    /**
     * All work happens inside onClickConnect, so nothing runs until checkNetworkThenRun invokes
     * the listener.
     */
    public static void doWxLogin(final PsrcInfo psrcInfo) {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                AppInfo2.setAppForeground(MainActivity.getInstance(), false);
                // The flag is read before the login attempt and only decides whether the WX_CLICK
                // step is logged at the end. That step is logged whether or not WeChat is
                // installed.
                boolean loginFlowHelper = ConfigStore.getBoolean("", "login_flow_helper", false);
                StatLogger2.log(FeeSettings.StatEvent.LOGIN.toString(), "LOGINTYPE:NOTAUTO|LOGINGBY:WEIXIN");
                // registerApp and sendReq run only when the installed check passes. With no WeChat
                // the api object is created but never used.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(MainActivity.getInstance(), "YOUR_WX_APP_ID", true);
                if (StringUtils.isWxInstalled(wxApi)) {
                    wxApi.registerApp("YOUR_WX_APP_ID");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "app_login";
                    wxApi.sendReq(req);
                    // The PsrcInfo is stored only after the request is sent. A failed install
                    // check leaves any previous value in place.
                    ThreePartyLoginUtils.wxLoginPsrcInfo = psrcInfo;
                } else {
                    WxLoginHelper.notifyH5WxLoginFail();
                }
                if (loginFlowHelper) {
                    PayTrackLogger.logLoginStep(PayTrackLogger.LoginEvent.WX_CLICK.name());
                }
            }
        });
    }

    /**
     * Every observer registered under OBSERVER_EXTERNAL_GETUSERINFO gets onGetUserInfoFail; ob is
     * the observer that ObserverCallback supplies for each call.
     */
    public static void notifyH5WxLoginFail() {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_EXTERNAL_GETUSERINFO, new ObserverCenter.ObserverCallback<UserInfoEvent>() {
            @Override
            public void call() {
                ob.onGetUserInfoFail();
            }
        });
    }

    public static void notifyH5WxLoginSuccess() {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_EXTERNAL_GETUSERINFO, new ObserverCenter.ObserverCallback<UserInfoEvent>() {
            @Override
            public void call() {
                ob.onGetUserInfoSuccess();
            }
        });
    }

    /**
     * A null bridge sends nothing. The payload keys are nickname, headicon in lower case, and
     * status, and a JSONException only prints the trace, so nothing reaches the page.
     */
    public static void sendUserInfoToWeb(String nickname, String headIcon, String status, KwJavaScriptInterface kwJavaScriptInterface) {
        if (kwJavaScriptInterface != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nickname", nickname);
                jsonObject.put("headicon", headIcon);
                jsonObject.put("status", status);
                AppLogger.logInfo("zhanghao", jsonObject.toString());
                kwJavaScriptInterface.nativeCallJavascript("external_callBack_userInfo", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors sendUserInfoToWeb over RingWebBridge.callJs. The JS function name and JSON keys must
     * stay the same in both methods so pages behave the same behind either bridge.
     */
    public static void tsSendUserInfoToWeb(String nickname, String headIcon, String status, RingWebBridge ringWebBridge) {
        if (ringWebBridge != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nickname", nickname);
                jsonObject.put("headicon", headIcon);
                jsonObject.put("status", status);
                AppLogger.logInfo("zhanghao", jsonObject.toString());
                ringWebBridge.callJs("external_callBack_userInfo", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
