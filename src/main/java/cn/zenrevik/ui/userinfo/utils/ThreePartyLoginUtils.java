/*
 * Starts third-party sign-in through Weibo, QQ or WeChat, plus a separate WeChat authorization
 * request. Each login method marks the app as not in the foreground, logs a LOGIN stat naming the
 * provider, and hands off to that provider's SDK. When the login_flow_helper config flag is set,
 * it also logs a click event. Weibo and QQ receive listener objects for their results, while the
 * WeChat request carries none, so its source info is kept in a static field instead.
 */
package cn.zenrevik.ui.userinfo.utils;

import android.app.Activity;
import android.content.Context;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.userinfo.SinaOAuthUiListener;
import cn.zenrevik.ui.userinfo.SsoFactory;
import cn.zenrevik.ui.userinfo.TencentOAuthUiListener;

import com.sina.weibo.sdk.auth.BaseSsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import app.lib.log.core.StatDefine.StatEvent;
import app.log.StatLogger2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.vip.charge.PayTrackLogger;
import app.vip.charge.PayTrackLogger.LoginEvent;

/**第三方登陆*/
public class ThreePartyLoginUtils {

  /**
   * Set only after a WeChat login request is sent; each later wxLogin replaces it.
   */
  public static PsrcInfo wxLoginPsrcInfo;

  /** QQ登录 **/
  private static TencentOAuthUiListener mListener;

  /** 新浪微博登陆 */
  public static void sinaLogin(String tabid, PsrcInfo psrc) {
    AppInfo2.setAppForeground(MainActivity.getInstance(), false);

    boolean isFlowHelper = ConfigStore.getBoolean("",
        "login_flow_helper", false);

    StatLogger2.log(StatEvent.LOGIN.toString(),
        "LOGINTYPE:NOTAUTO|LOGINGBY:SINA");

    BaseSsoHandler ssoFactory = SsoFactory.getSsoInstance();
    if (ssoFactory != null) {
      ssoFactory.authorize(new SinaOAuthUiListener(tabid, psrc));
    }

    if (isFlowHelper) {
      PayTrackLogger.logEvent(LoginEvent.SINA_CLICK.name());
    }

  }

  /** QQ登陆 */
  public static void qqLogin(Context context, String tabid, PsrcInfo psrc) {
    AppInfo2.setAppForeground(MainActivity.getInstance(), false);

    boolean isFlowHelper = ConfigStore.getBoolean("",
        "login_flow_helper", false);

    StatLogger2.log(StatEvent.LOGIN.toString(),
        "LOGINTYPE:NOTAUTO|LOGINGBY:QQ");

    Tencent tencent = SsoFactory.getTencentInstance();
    if (tencent != null) {
      try {
        // Held in a static field, so the latest QQ listener stays reachable after this method
        // returns.
        mListener = new TencentOAuthUiListener(tabid, psrc);
        // Casts the context to Activity, so the caller must pass one. Any exception, including a
        // failed cast, is only printed, and the click stat below is still logged.
        tencent.login((Activity) context, "all", mListener);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    if(isFlowHelper){
      PayTrackLogger.logEvent(LoginEvent.QQ_CLICK.name());
    }
  }

  /** 微信登陆 */
  public static void wxLogin(Context context, PsrcInfo psrc) {
    AppInfo2.setAppForeground(MainActivity.getInstance(), false);

    boolean isFlowHelper = ConfigStore.getBoolean("",
        "login_flow_helper", false);

    StatLogger2.log(StatEvent.LOGIN.toString(),
        "LOGINTYPE:NOTAUTO|LOGINGBY:WEIXIN");

    StatLogger2.log(StatEvent.LOGIN.toString(),
        "LOGINTYPE:NOTAUTO|LOGINGBY:WEIXIN");
    String APP_ID = "YOUR_WECHAT_APP_ID";

    IWXAPI weiapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
    if (StringUtils.isNotNull(weiapi)) {
      weiapi.registerApp(APP_ID);
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      // The WeChat SDK echoes state back in its response, so "kuwo" here and "auth" in wxAuth tell
      // the two requests apart.
      req.state = "kuwo";
      weiapi.sendReq(req);

      wxLoginPsrcInfo = psrc;
    }
    
    if (isFlowHelper) {
      PayTrackLogger.logEvent(LoginEvent.WX_CLICK.name());
    }
  }

  /** 微信授权 */
  public static void wxAuth(Context context) {
    // Same request as wxLogin, but with no stats, no foreground change and no saved source info.
    String APP_ID = "YOUR_WECHAT_APP_ID";

    IWXAPI weiapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
    if (StringUtils.isNotNull(weiapi)) {
      weiapi.registerApp(APP_ID);
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "auth";
      weiapi.sendReq(req);
    }
  }
}
