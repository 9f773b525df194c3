/*
 * Handles one request from a web page, run as a task on the observer center: it reads the action
 * name from the request JSON and walks a long if/else chain of command constants, where the first
 * match wins. A branch either forwards to a WebJsBridge method, calls an app-wide manager
 * directly, or answers the page through bridge.callJs using a callback name from the request. Many
 * branches store callback names or flags in bridge fields (login, pay, share, photo, ring state)
 * so that later events can reach the page, and each new request overwrites what an earlier one
 * stored. Helper tasks such as RefreshTask, ShowTask and LoadDataTask receive this task so they
 * can read json, payload and bridge. Actions that match nothing fall through to
 * bridge.onCallbackHook.
 */
package cn.zenrevik.tingshuweb.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.PhotoPicker;
import cn.zenrevik.base.utils.RingtoneUtils;
import cn.zenrevik.base.utils.ShortcutUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.mod.child.ChildPlayListManagerImpl;
import cn.zenrevik.mod.mobilead.AdJumpUtils;
import cn.zenrevik.mod.mobilead.loginwechat.WxLoginHelper;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.tingshuweb.web.command.JsCommands;
import cn.zenrevik.ui.cdmusic.DownloadCDManager;
import cn.zenrevik.ui.child.utils.UpLoadIcon;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.picbrower.PicInfo;
import cn.zenrevik.ui.settings.FeedbackFragment;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.userinfo.utils.ThreePartyLoginUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import cn.zenrevik.ixrovik.util.JsonUtil;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.stat.StatHelper;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.log.PlayStopLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.vip.charge.ChargeSwitch;
import lib.app.vip.pay.PayStepLogger;
import app.cost.deduct.PayManager;
import app.vip.bind.TempUserPayMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches an action sent from the web page to the matching bridge handler.
 */
class ActionDispatchTask extends ObserverCenter.Task2 {

    /**
     * The request object from the page; it holds "action" plus that action's parameters, and
     * almost every branch reads its arguments from here.
     */
    final JSONObject json;
    /**
     * A second object passed in beside json; only the QQ, QZone and Sina share branches,
     * SELECT_PHOTO and the top-right share data branch read it instead of json.
     */
    final JSONObject payload;
    /**
     * Bridge whose methods do most of the work and whose fields keep callback names and state
     * between requests; this task writes those fields directly.
     */
    final WebJsBridge bridge;

    /**
     * Keeps the three references for call() and for the helper tasks built from this task.
     */
    ActionDispatchTask(WebJsBridge bridge, JSONObject json, JSONObject payload) {
        this.bridge = bridge;
        this.json = json;
        this.payload = payload;
    }

    /**
     * Matching is order-sensitive: each constant is tested in turn and only the first equal one
     * runs. Most tests use equals, so case must match exactly, but some later ones use
     * equalsIgnoreCase.
     */
    @Override
    public void call() {
        // optString returns "" rather than null when "action" is missing, so action is never null
        // and the constant-first equals calls cannot throw on it.
        String action = json.optString("action");
        if (JsCommands.CAN_USE.equals(action)) {
            // The answer is the boolean membership result turned into the text "true" or "false"
            // by concatenating it with "".
            bridge.callJs(json.optString("callback"), JsCommands.SUPPORTED_COMMANDS.contains(json.optString("action")) + "");
        } else if (JsCommands.CONTROL_BATCH_OPERATION_SONG.equals(action)) {
            bridge.batchOperate(json);
        } else if (JsCommands.KW_ALBUMCD_LIST_QUEUE.equals(action)) {
            bridge.setCdTagStatus(json);
        } else if (JsCommands.CONTROL_SONG_MORE_OPERATION.equals(action)) {
            bridge.showMusicMenu(json);
        } else if (JsCommands.GOTO_CLIENT_COMMENT.equals(action)) {
            bridge.jumpComment(json);
        } else if (JsCommands.REPLY_COMMENT.equals(action)) {
            bridge.jumpCommentWithCid(json);
        } else if (JsCommands.SET_WEB_PAY_TYPE.equals(action)) {
            // The type_name value is only stored in the bridge field picCallback here; whatever
            // reads it lives in bridge code.
            bridge.picCallback = json.optString("type_name");
        } else if (JsCommands.CONTROL_PLAYSELECT.equals(action)) {
            bridge.playSonglist(json);
        } else if (JsCommands.CONTROL_PLAY_SONG_STATUS.equals(action)) {
            bridge.playSong(json);
        } else if (JsCommands.CONTROL_STOP_SONG_STATUS.equals(action)) {
            bridge.pauseMusic(json);
        } else if (JsCommands.CONTROL_RECORDER.equals(action)) {
            // Recording start runs on the NET pool of ThreadUtils through RefreshTask, so call()
            // returns without waiting for it.
            ThreadUtils.runThread(ThreadUtils.TaskType.NET, new RefreshTask(this));
        } else if (JsCommands.CONTROL_STOP_RECORDER.equals(action)) {
            bridge.stopRecording();
        } else if (JsCommands.CONTROL_START_MEDIA_PLAYER.equals(action)) {
            bridge.playRecording();
        } else if (JsCommands.CONTROL_UPLOAD_FILE.equals(action)) {
            // Unlike the recording branch, the upload runs on a freshly created plain Thread
            // rather than a ThreadUtils pool.
            new Thread(new ShowTask(this)).start();
        } else if (JsCommands.CONTROL_SHARESELECT.equals(action)) {
            // The share-select and share-webpage actions go to the same confirmAndShare handler
            // with the unchanged request.
            bridge.confirmAndShare(json);
        } else if (JsCommands.CONTROL_SHARE_WEBPAGE.equals(action)) {
            bridge.confirmAndShare(json);
        } else if (JsCommands.CONTROL_SHARE_IMGURL.equals(action)) {
            bridge.cacheSmallPic(json);
        } else if (JsCommands.CONTROL_STOPRINGPLAYER.equals(action)) {
            // "from" goes into a static field of RingWebBridge, so it is shared by every bridge
            // instance, and is reported right after being stored.
            RingWebBridge.fsInfo = json.optString("from");
            RingWebBridge.reportStatistics(RingWebBridge.fsInfo);
            bridge.resetRing();
        } else if (JsCommands.CONTROL_PLAYRING.equals(action)) {
            String url = json.optString("url");
            // The chained assignment gives bridge.musicId and the static RingWebBridge.ringId the
            // same ringid value.
            bridge.musicId = RingWebBridge.ringId = json.optString("ringid");
            // Same URL as the last played source and no pending reset means resume: idle and
            // ringCompleted become false. Otherwise the URL is new: idle becomes true, the static
            // playSource is replaced and resetFlag is cleared. For example, two requests for url A
            // in a row: the first finds playSource different and records A, the second finds A
            // equal and takes the resume path.
            if (WebJsBridge.playSource.equals(url) && !bridge.resetFlag) {
                bridge.idle = false;
                bridge.ringCompleted = false;
            } else {
                bridge.idle = true;
                WebJsBridge.playSource = url;
                bridge.resetFlag = false;
            }
            // The player is started with the URL on both paths; only the flags set just above
            // differ.
            bridge.StartRingplayer(url);
        } else if (JsCommands.CONTROL_GET_DEVICEINFO.equals(action)) {
            // Device info is built before the try block, so an exception thrown there is not
            // caught by the handler below.
            String deviceInfoStr = bridge.get_dev_info();
            try {
                // optBoolean gives false when notify_play_state is missing, which turns play-state
                // notification off for this bridge.
                bridge.playControlOn = json.optBoolean("notify_play_state");
                bridge.deviceInfoCallback = json.optString("callback");
                // Without a callback name the reply goes to the fixed function name
                // "feedback_ardeviceinfo".
                if (!TextUtils.isEmpty(bridge.deviceInfoCallback)) {
                    bridge.callJs(bridge.deviceInfoCallback, deviceInfoStr);
                } else {
                    bridge.callJs("feedback_ardeviceinfo", deviceInfoStr);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else if (JsCommands.CONTROL_OUTAPP_URL.equals(action) || JsCommands.OPEN_IN_BROWSER.equals(action)) {
            String url = json.optString("url");
            // Nothing opens unless the bridge has a web window; opening goes through the Wi-Fi
            // limit dialog, whose listener gets this task and the URL.
            if (url != null && bridge.getWebWindow() != null) {
                WifiLimitHelper.showLimitDialog(new WifiRetryClickListener(this, url));
            }
        } else if (JsCommands.CONTROL_RUN_APP.equals(action)) {
            bridge.openApp(json);
        } else if (JsCommands.CONTROL_SUBSCRIBE.equals(action)) {
            // Subscribing is gated by the quku_subscribe_on config flag, which defaults to false;
            // when it is off the request is dropped and the page gets no reply.
            boolean isOn = ConfigStore.getBoolean("", "quku_subscribe_on", false);
            if (isOn) {
                bridge.subscribe2(json);
            }
        } else if (JsCommands.CONTROL_GET_SUBSCRIBE_STATUS.equals(action)) {
            // Same gate as subscribing: with the flag off, no status is looked up and no callback
            // fires.
            boolean isOn = ConfigStore.getBoolean("", "quku_subscribe_on", false);
            if (isOn) {
                bridge.getSubscribeStatus(json);
            }
        } else if (JsCommands.CONTROL_SET_ONLINE_RING.equals(action)) {
            MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
                // The bridge's ring id list is emptied before it is handed to setOnlineRing, so
                // ids from an earlier request are not passed along.
                bridge.ringRids.clear();
                RingtoneUtils.setOnlineRing(activity, bridge.ringRids, new SetRingtoneClickListener(this), null);
            }
        } else if (JsCommands.DATA_KEYVALUE.equals(action)) {
            String key = json.optString("key");
            String value = json.optString("value");
            // The page's key and value are written to the app config store as they came, with no
            // check of the key.
            AppConfigStore.putValue(App.getInstance().getApplicationContext(), key, value);
            // Success replies to "feedback_keyvalue" with code 0 and the key; if building or
            // sending that reply throws, a second reply with only code 1 is tried.
            try {
                JSONObject callbackJson = new JSONObject();
                callbackJson.put("code", 0);
                callbackJson.put("key", key);
                bridge.callJs("feedback_keyvalue", callbackJson.toString());
            } catch (Exception e) {
                AppLogger.logException(e);
                try {
                    JSONObject callbackJson = new JSONObject();
                    callbackJson.put("code", 1);
                    bridge.callJs("feedback_keyvalue", callbackJson.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else if (JsCommands.DATA_GETKEYVALUE.equals(action)) {
            String key = json.optString("key");
            // A key that has no stored value reads back as "", and that value is still reported
            // with code 0.
            String value = AppConfigStore.getValue(App.getInstance().getApplicationContext(), key, "");
            try {
                JSONObject callbackJson = new JSONObject();
                callbackJson.put("code", 0);
                callbackJson.put("key", key);
                callbackJson.put("value", value);
                bridge.callJs("feedback_getkeyvalue", callbackJson.toString());
            } catch (Exception e) {
                AppLogger.logException(e);
                try {
                    JSONObject callbackJson = new JSONObject();
                    callbackJson.put("code", 1);
                    bridge.callJs("feedback_getkeyvalue", callbackJson.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else if (JsCommands.CONTROL_PLAYLOCALMUSIC.equals(action)) {
            bridge.playAllLocal();
        } else if (JsCommands.CONTROL_PLAYDT.equals(action)) {
            bridge.playRadio2(json);
        } else if (JsCommands.CONTROL_PLAYMV.equals(action)) {
            bridge.playMvList(json);
        } else if (JsCommands.CONTROL_TAKEPHOTO.equals(action)) {
        } else if (JsCommands.SYS_FAVOR_SONG.equals(action)) {
            bridge.toggleFavor(json);
        } else if (JsCommands.CONTROL_GETLOCATION.equals(action)) {
            bridge.startGps();
        } else if (JsCommands.CONTROL_POPUPVIEW.equals(action)) {
            bridge.showAlertDialog(json);
        } else if (JsCommands.CONTROL_REFRESH_FLOWSTATE.equals(action)) {
            bridge.startFlowProxy();
        } else if (JsCommands.CONTROL_COLLECTSONGLIST.equals(action)) {
            bridge.collectSongList(json);
        } else if (JsCommands.PAY_FRAGMENT.equals(action)) {
            JumperUtils.jumpToPayFragment();
        } else if (JsCommands.CONTROL_LOGIN.equals(action)) {
            // Runs only when the user is not logged in. The login page opens only while
            // AppInfo2.enabled is set, but the callback is stored either way; when the user is
            // already logged in nothing happens and no callback is stored.
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATE_LOGIN) {
                if (AppInfo2.enabled) {
                    String from = json.optString("from");
                    // The psrc info is built from the bridge's psrc with -1 as the second
                    // argument, the same way as in the other login branches.
                    PsrcInfo psrcInfo = PsrcUtils.create(bridge.psrc, -1);
                    // A missing "from" becomes UserInfo.FROM_WEB, so the login page always gets a
                    // source.
                    if (TextUtils.isEmpty(from)) {
                        LoginHelper.jumpToLogin(UserInfo.FROM_WEB, psrcInfo);
                    } else {
                        LoginHelper.jumpToLogin(from, psrcInfo);
                    }
                }
                if (json.has("callback")) {
                    bridge.loginCallback = json.optString("callback");
                }
            }
        } else if (JsCommands.CONTROL_LOGOUT.equals(action)) {
            // Logout runs unless the state is STATE_NOT_LOGIN. The callback name is stored in the
            // bridge's downloadCallback field, and the logout itself also depends on
            // AppInfo2.enabled.
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATE_NOT_LOGIN) {
                if (json.has("callback")) {
                    bridge.downloadCallback = json.optString("callback");
                }
                if (AppInfo2.enabled) {
                    UserManager.getUserInfoMgr().doLogout(UserInfo.LOGOUT_WEB);
                }
            }
        } else if (JsCommands.CONTROL_LOADNEWPAGE.equals(action)) {
            String url = json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                // Each load creates a new KwWebView on the main activity with JavaScript enabled
                // and replaces the bridge's webView reference; an empty URL leaves the old
                // reference in place.
                bridge.webView = new KwWebView(MainActivity.getInstance());
                bridge.webView.getSettings().setJavaScriptEnabled(true);
                bridge.webView.loadUrl(url);
            }
        } else if (JsCommands.PAY_FINISH.equals(action) || JsCommands.PAY_VIP_FINISH.equals(action)) {
            // Both finish actions upload an OPEN_MALL_VIP fee log and then refresh the music user
            // info.
            LogUploader.upload(FeeSettings.FeeType.OPEN_MALL_VIP.name(), "");
            UserManager.getUserInfoMgr().getUserInfoMusic();
        } else if (JsCommands.PAY_CAR_FINISH.equals(action)) {
            // Car payment refreshes the props as well as the user info, and uploads no fee log.
            UserManager.getUserInfoMgr().getUserInfoMusic();
            UserManager.getUserInfoMgr().getMyProps();
        } else if (JsCommands.PAY_GETUESRINFO.equals(action)) {
            try {
                String nfc_callback = json.optString("callback");
                String strJson = bridge.getUserInfoJson();
                // The user info JSON from the bridge goes straight to the page's callback; an
                // exception is only printed.
                bridge.callJs(nfc_callback, strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JsCommands.PAY_RESULT.equals(action)) {
            bridge.checkTagEvent();
        } else if (JsCommands.PAY_START_ALICLIENT.equals(action)) {
            // Both stored pay callbacks are cleared first, so a callback left by an earlier
            // payment is not reused for this Alipay payment.
            bridge.aliPayCallback = null;
            bridge.wxPayCallback = null;
            String msgInfo = json.optString("pay_aliclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            String payExtra = json.optString("extra");
            // The payment starts only when the order info is present, but the payStep4 log line is
            // written in every case.
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().startPay(msgInfo, PayManager.PayChannel.ALIPAY, callbackUrl, bridge, "pay_start_aliclient", payExtra);
            }
            PayStepLogger.log("pay_start_aliclient", payExtra, "payStep4", "");
            WebWindowView webWindowView = bridge.webWindow;
            // reloadOnResume is cleared only when the web window is an X5WebFragment; other window
            // types are left as they are.
            if (webWindowView instanceof X5WebFragment) {
                ((X5WebFragment) webWindowView).reloadOnResume = false;
            }
        } else if (JsCommands.PAY_START_WXCLIENT.equals(action)) {
            bridge.aliPayCallback = null;
            bridge.wxPayCallback = null;
            String msgInfo = json.optString("pay_wxclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            // Unlike the Alipay branch, the WeChat branch also keeps callback_url in
            // bridge.wxCallback.
            bridge.wxCallback = callbackUrl;
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().startPay(msgInfo, PayManager.PayChannel.WEXINPAY, callbackUrl, bridge, "pay_start_wxclient", payExtra);
            }
            PayStepLogger.log("pay_start_wxclient", payExtra, "payStep4", "");
            WebWindowView webWindowView = bridge.webWindow;
            if (webWindowView instanceof X5WebFragment) {
                ((X5WebFragment) webWindowView).reloadOnResume = false;
            }
        } else if (JsCommands.START_LOAD_DIALOG.equals(action)) {
            if (bridge.loadObserver != null) {
                bridge.loadObserver.showLoad();
            }
        } else if (JsCommands.CANCEL_LOAD_DIALOG.equals(action)) {
            if (bridge.loadObserver != null) {
                bridge.loadObserver.cancelLoad();
            }
        } else if (JsCommands.IS_COMPATIBLE_CLIENT_PAY.equals(action)) {
            try {
                String nfc_callback = json.optString("callback");
                // The reply is always the fixed string "1"; nothing is checked first.
                String strJson = "1";
                bridge.callJs(nfc_callback, strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JsCommands.CONTROL_KSING_POPWINDOW.equals(action)) {
            bridge.showPopupDialog(json);
        } else if (JsCommands.CONTROL_GOHOME.equals(action)) {
            // Tab index 0 of the main screen is opened.
            JumperUtils.JumpToMainTab(0);
        } else if (JsCommands.RCMLOG.equals(action)) {
            bridge.reportFavor(json);
        } else if (JsCommands.PAY_START_ALICLIENT_RENEWAL.equals(action)) {
            bridge.aliPayCallback = null;
            bridge.wxPayCallback = null;
            String msgInfo = json.optString("pay_aliclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                // The Alipay renewal uses startOrderPay and passes no bridge, while the renewal2
                // variant below uses startPay with the bridge.
                PayManager.getInstance().startOrderPay(msgInfo, callbackUrl, PayManager.PayChannel.ALIPAY, "pay_start_aliclient_renewal", payExtra);
            }
            PayStepLogger.log("pay_start_aliclient_renewal", payExtra, "payStep4", "");
        } else if (JsCommands.PAY_START_ALICLIENT_RENEWAL2.equals(action)) {
            bridge.aliPayCallback = null;
            bridge.wxPayCallback = null;
            String msgInfo = json.optString("pay_aliclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().startPay(msgInfo, PayManager.PayChannel.ALIPAY, callbackUrl, bridge, "pay_start_aliclient_renewal2", payExtra);
            }
            PayStepLogger.log("pay_start_aliclient_renewal2", payExtra, "payStep4", "");
        } else if (JsCommands.PAY_START_WXCLIENT_RENEWAL.equals(action)) {
            // WeChat renewal leaves aliPayCallback alone and sets wxPayCallback to
            // callback_function, or to null when that is empty.
            String msgInfo = json.optString("pay_wxclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            String callbackFun = json.optString("callback_function");
            bridge.wxPayCallback = null;
            if (!TextUtils.isEmpty(callbackFun)) {
                bridge.wxPayCallback = callbackFun;
            }
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().startOrderPay(msgInfo, callbackUrl, PayManager.PayChannel.WEXINPAY, "pay_start_wxclient_renewal", payExtra);
            }
            PayStepLogger.log("pay_start_wxclient_renewal", payExtra, "payStep4", "");
        } else if (JsCommands.PAY_START_WXCLIENT_RENEWAL2.equals(action)) {
            // The renewal2 variant reads no callback_url and goes through requestWxOrder instead
            // of startOrderPay.
            String msgInfo = json.optString("pay_wxclient_msginfo");
            String callbackFun = json.optString("callback_function");
            bridge.wxPayCallback = null;
            if (!TextUtils.isEmpty(callbackFun)) {
                bridge.wxPayCallback = callbackFun;
            }
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().requestWxOrder(msgInfo, PayManager.PayChannel.WEXINPAY, "pay_start_wxclient_renewal2", payExtra);
            }
            PayStepLogger.log("pay_start_wxclient_renewal2", payExtra, "payStep4", "");
        } else if (JsCommands.PAY_TAG_DEFINE.equals(action)) {
            try {
                String nfc_callback = json.optString("callback");
                // The renewal parameters from the bridge are sent back to the page's callback.
                String strJson = bridge.getRenewalParams();
                bridge.callJs(nfc_callback, strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JsCommands.WX_AUTHORIZATION.equals(action)) {
            // The auth callback goes into the same wxCallback field the WeChat pay branch uses,
            // replacing any URL stored there.
            bridge.wxCallback = json.optString("callback");
            ThreePartyLoginUtils.wxAuth(App.getInstance());
        } else if (JsCommands.SYS_GOTO_ZHUANQU.equals(action)) {
            bridge.jumpTemplateArea(json);
        } else if (JsCommands.PAY_GOTO_SONGS_PURCHASED.equals(action)) {
            bridge.closeAndJumpVipBought(json);
        } else if (JsCommands.GOTO_ARTIST_PAGE.equals(action)) {
            bridge.jumpArtist(json);
        } else if (JsCommands.GOTO_PLAYLIST_PAGE.equals(action)) {
            bridge.jumpSonglist(json);
        } else if (JsCommands.GOTO_ALBUM_PAGE.equals(action)) {
            bridge.jumpAlbum(json);
        } else if (JsCommands.GOTO_USER_MAIN_PAGE.equals(action)) {
            bridge.jumpUserCard(json);
        } else if (JsCommands.GOTO_LOGIN_PAGE.equals(action)) {
            // Unlike CONTROL_LOGIN, this opens the login page without checking the login state or
            // AppInfo2.enabled, and keeps the callback in userInfoCallback.
            String from = json.optString("from");
            PsrcInfo psrcInfo = PsrcUtils.create(bridge.psrc, -1);
            if (TextUtils.isEmpty(from)) {
                LoginHelper.jumpToLogin(UserInfo.FROM_WEB, psrcInfo);
            } else {
                LoginHelper.jumpToLogin(from, psrcInfo);
            }
            if (json.has("callback")) {
                bridge.userInfoCallback = json.optString("callback");
            }
        } else if (JsCommands.GOTO_SIGN_LOGIN_PAGE.equals(action)) {
            // The callback is stored before the prompt is shown, so it is already in place when
            // the prompt leads on to a login.
            if (json.has("callback")) {
                bridge.userInfoCallback = json.optString("callback");
            }
            bridge.showLoginPrompt(json.optString("pop_up_title"));
        } else if (JsCommands.CHILD_GOTO_LOGIN.equals(action)) {
            // Child login passes an empty "from" and keeps its callback in vipLoginCallback.
            LoginHelper.jumpToLogin("", PsrcUtils.create(bridge.psrc, -1));
            if (json.has("callback")) {
                bridge.vipLoginCallback = json.optString("callback");
            }
        } else if (JsCommands.FS_WEIXIN.equals(action)) {
            // The two WeChat shares parse the share message from json. The QQ, QZone and Sina
            // shares below parse it from payload.
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(json);
            if (msg != null) {
                // A null result from parseShareMsg skips the share, but the callback name set
                // above stays stored.
                ShareUtils.getInstance().shareMsgInfoToWxCircle(msg, false);
            }
        } else if (JsCommands.FS_WEIXINHY.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(json);
            if (msg != null) {
                // Any exception from the WeChat friend share is swallowed, with no reply to the
                // page.
                try {
                    ShareUtils.getInstance().shareWXFriend(msg, false);
                } catch (Exception e) {
                }
            }
        } else if (JsCommands.FS_QQHY.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            // The message is parsed from payload rather than json.
            ShareMsgInfo msg = bridge.parseShareMsg(payload);
            if (msg != null) {
                ShareUtils.getInstance().shareMsgInfoToQQFriend(msg);
            }
        } else if (JsCommands.FS_QZONE.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(payload);
            if (msg != null) {
                ShareUtils.getInstance().shareMsgInfoToQQZone(msg);
            }
        } else if (JsCommands.FS_SINA.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(payload);
            if (msg != null) {
                ShareUtils.getInstance().shareMsgInfoToSinaWeibo(msg);
            }
        } else if (JsCommands.CONTROL_SHOW_PHOTO_ALBUM.equalsIgnoreCase(action)) {
            // The photos string is kept in the shareSuccessCallback field and parsed as a JSON
            // array of URLs. For example, ["a.jpg","b.jpg"] with index 1 builds two PicInfo items
            // and opens the browser on the second. A malformed array throws into the empty catch,
            // and no browser opens.
            bridge.shareSuccessCallback = json.optString("photos");
            int idx = json.optInt("index");
            try {
                JSONArray arrays = new JSONArray(bridge.shareSuccessCallback);
                List<PicInfo> picList = new ArrayList<PicInfo>();
                // Each array element becomes one PicInfo whose only field set is the picture URL.
                for (int len = arrays.length(), i = 0; i < len; i++) {
                    PicInfo picInfo = new PicInfo();
                    picInfo.setPicUrl(arrays.getString(i));
                    picList.add(picInfo);
                }
                // The browser gets the list, mode 2 and the start index; a missing index reads as
                // 0.
                JumperUtils.JumpToPictureBrowse(picList, 2, idx);
            } catch (Exception e) {
            }
        } else if (JsCommands.SHOW_PHOTO_ALBUM_TAG_DEFINE.equalsIgnoreCase(action)) {
            try {
                bridge.shareSuccessCallback = json.optString("callback");
                // The same shareSuccessCallback field then holds this callback name, which
                // receives the bridge's photo album parameters.
                bridge.callJs(bridge.shareSuccessCallback, bridge.getPhotoAlbumParam());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JsCommands.CONTROL_LOGIN_GETMYINFO.equals(action)) {
            // The callback is stored before openMyPage so that a later login status change can
            // answer it.
            bridge.loginStatusCallback = json.optString("callback");
            bridge.openMyPage();
        } else if (JsCommands.CONTROL_GETMYINFO.equals(action)) {
        } else if (JsCommands.CONTROL_GETMYINFOOBJ.equals(action)) {
            String callbackJs = json.optString("callback");
            // The full login info is returned straight away, with no login check.
            bridge.callJs(callbackJs, bridge.getLoginInfoFull());
        } else if (JsCommands.CONTROL_GETENTERINFO.equals(action)) {
        } else if (JsCommands.CONTROL_REFRESH_COIN.equals(action)) {
        } else if (JsCommands.CONTROL_GET_CLIENT_STATE.equals(action)) {
        } else if (JsCommands.CONTROL_GETVERSION.equals(action)) {
            try {
                String callbackJs = json.optString("callback");
                JSONObject result = new JSONObject();
                // The version reply holds four fields: a fixed "android_mbox" source, the version
                // name, the apk name and the mac id.
                result.put("src", "android_mbox");
                result.put("version", AppInfo2.versionName);
                result.put("from", AppInfo2.apkName);
                result.put("macid", AppInfo2.getMacId());
                String full = result.toString();
                bridge.callJs(callbackJs, full);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (JsCommands.GOTO_CALL_QQ.equals(action)) {
            bridge.openQQ(json);
        } else if (JsCommands.KW_ALBUMCD_PLAYING_MUSIC.equals(action)) {
            // The CD album is built only from request fields; any that are missing become ""
            // before the download check runs.
            CDAlbum cdAlbum = new CDAlbum();
            cdAlbum.setAlbumId(json.optString("albumid"));
            cdAlbum.setAlbumName(json.optString("albumName"));
            cdAlbum.setDownNo(json.optString("down_no"));
            cdAlbum.setArtist(json.optString("albumArtist"));
            cdAlbum.setPayPrice(json.optString("pay_price"));
            cdAlbum.setImgUrl(json.optString("img"));
            DownloadCDManager.getInstance().checkUserCanDownload(cdAlbum);
        } else if (JsCommands.KW_ALBUMCD_PLAY_DISC.equals(action)) {
            // Album, disc and list numbers go to the bridge as strings, exactly as read.
            bridge.playCdTrack(json.optString("albumId"), json.optString("discNumber"), json.optString("cdListNumber"));
        } else if (JsCommands.KW_ALBUMCD_SHOWCARD.equals(action)) {
            bridge.shareSonglistCard(json);
        } else if (JsCommands.KW_ALBUMCD_GET_DOWNLOADSTATE.equals(action)) {
            bridge.notifyCdState();
        } else if (JsCommands.CONTROL_GET_DOWNLOADING_COUNT.equals(action)) {
            // The downloading count is loaded by LoadDataTask after a 500 ms delay on the observer
            // center, not at once.
            ObserverCenter.getInstance().postDelayed(500, new LoadDataTask(this));
        } else if (JsCommands.BUTTON_DIALOG.equals(action)) {
            bridge.showBottomDialog(json);
        }

        // Second dispatch stage: dialogs, child mode, page and playback controls
        else if (JsCommands.ALERT.equals(action)) {
            bridge.showConfirmDialog(json);
        } else if (JsCommands.CONFIRM.equals(action)) {
            bridge.showTwoButtonDialog(json);
        } else if (JsCommands.USER_GET_VIP.equals(action)) {
            ChargeSwitch.refresh();
        } else if (JsCommands.PLAY_SELECT_RADIO.equals(action)) {
            bridge.playRadioWithLib(json);
        } else if (JsCommands.CLOSE_CUR_WEBFRAGMENT.equals(action) || JsCommands.POP_WINDOW.equals(action)) {
            FragmentNavigator.getInstance().closeTop();
        } else if (JsCommands.EXTERNAL_GET_USER_INFO.equals(action)) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            // A logged-in user's openid and unionid go to the page with the flag "1"; otherwise a
            // WeChat login starts and nothing is sent now.
            if (userInfo.getLoginState() == UserInfo.STATE_LOGIN) {
                String openid = userInfo.getOpenId();
                String unionId = userInfo.getUnionId();
                WxLoginHelper.tsSendUserInfoToWeb(openid, unionId, "1", bridge);
            } else {
                WxLoginHelper.doWxLogin(PsrcUtils.create(bridge.psrc, -1));
            }
        } else if (JsCommands.CONTROL_PLAY_CHILD_LIST.equals(action)) {
            // The child playlist is started from the whole request and the bridge's psrc; the
            // callback then gets an empty string whatever happened.
            ChildPlayListManagerImpl.getInstance().playByChildJSON(json, bridge.psrc);
            String nfc_callback = json.optString("callback");
            String strJson = "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.CONTROL_PLAY_PRE.equals(action)) {
            // Like the other playback controls here, it acts first and then answers the callback
            // with an empty string.
            UserManager.getPlayControl().publicPlayPre();
            String nfc_callback = json.optString("callback");
            String strJson = "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.CONTROL_PLAY_NEXT.equals(action) || JsCommands.CONTROL_PLAYNEXTITEM.equals(action)) {
            UserManager.getPlayControl().publicPlayNext();
            String nfc_callback = json.optString("callback");
            String strJson = "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.CONTROL_PLAY_OR_PAUSE.equals(action)) {
            // PLAYING logs a "PAUSE" stop and pauses; PAUSE and STOP resume playback; any other
            // status does nothing. The callback below is answered in all three cases.
            switch (UserManager.getPlayControl().getStatus()) {
                case PLAYING: {
                    PlayStopLogger.StopInfo info = new PlayStopLogger.StopInfo("PAUSE", "");
                    PlayStopLogger.logPlayStop(info);
                    UserManager.getPlayControl().pause("");
                    break;
                }
                case PAUSE:
                case STOP: {
                    UserManager.getPlayControl().continuePlay();
                    break;
                }
                default: {
                    break;
                }
            }
            String nfc_callback = json.optString("callback");
            String strJson = "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.GET_NOW_PLAY_INFO.equals(action)) {
            String nfc_callback = json.optString("callback");
            // The now-playing info comes from the child playlist manager, not the main player.
            String strJson = ChildPlayListManagerImpl.getInstance().getNowPlayInfo();
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.SHOW_CHILD_TOAST.equals(action)) {
            ToastUtils.show(json.optString("str"));
        } else if (JsCommands.JUMP2CHILD_PLAY.equals(action)) {
            // "wangye" is passed as the source and num, which defaults to 0, as the position.
            JumperUtils.jumpChildPlayFragment("wangye", json.optInt("num"));
        } else if (JsCommands.UPLOAD_CHILD_ICON.equals(action)) {
            UpLoadIcon upLoadIcon = new UpLoadIcon();
            upLoadIcon.showUpdateHeaderDialog(2);
            // The callback is stored after the icon dialog is opened and is kept in listCallback.
            bridge.listCallback = json.optString("callback");
        } else if (JsCommands.OPEN_CHILD_MOVIE.equals(action)) {
            JumperUtils.jumpChildVideoFragment();
        } else if (JsCommands.CHILD_RESET_DATA.equals(action)) {
            ChildPlayListManagerImpl.getInstance().resetMusic();
        } else if (JsCommands.MUSIC_GET_NET.equals(action)) {
            String nfc_callback = json.optString("callback");
            // The network state string from the bridge is sent back as it is.
            String strJson = bridge.getNetState();
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.OPEN_CHILD_FEED_BACK.equals(action)) {
            JumperUtils.JumpToFeedbackSetting(FeedbackFragment.FEEDBACK_CHILD);
        } else if (JsCommands.CONTROL_TOAST.equals(action)) {
            ToastUtils.show(json.optString("text"));
        } else if (JsCommands.GOTO_NEWUSER_PAGE.equals(action)) {
            // The URL opens in a full web fragment that uses the new user background drawable.
            JumperUtils.JumpToWebFullFragment(json.optString("url"), "", false, R.drawable.new_user_web_bg, "");
        } else if (JsCommands.GET_PSRC.equals(action)) {
            String nfc_callback = json.optString("callback");
            // The bridge's encoded psrc is returned to the callback.
            String str = bridge.getPsrcEncoded();
            bridge.callJs(nfc_callback, str);
        } else if (JsCommands.GOTO_SHOWHALL.equals(action)) {
            AdJumpUtils.jumpToShowFragment(json.optString("channel"), AppInfo2.apkName);
        } else if (JsCommands.GOTO_SHOWROOM.equals(action)) {
        } else if (JsCommands.GET_APP_INSTALLINFO.equals(action)) {
            String pkg = json.optString("packageName");
            // The reply is the text "true" or "false" from the install check of the given package
            // name.
            boolean installInfo = PackageUtils.isInstalled(App.getInstance().getApplicationContext(), pkg);
            String nfc_callback = json.optString("callback");
            String strJson = installInfo + "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.GET_TEMPORARY_USERINFO.equals(action)) {
            String nfc_callback = json.optString("callback");
            // The reply comes later: the temporary user info request gets the bridge's device info
            // observer and the callback name.
            TempUserPayMgr.getInstance().requestUserInfo(bridge.deviceInfoObserver, nfc_callback);
        } else if (JsCommands.CONTROL_CLOSESMALLPAGE.equals(action) || JsCommands.CONTROL_CLOSEBIGPAGE.equals(action)) {
        } else if (JsCommands.CONTROL_GETNOTIFYINFO.equals(action)) {
            // notify is split on "|" into the bridge's command filters, so "play|pause" gives two
            // entries. An empty notify leaves the earlier filters in place, while callbackName is
            // replaced in every case.
            bridge.callbackName = json.optString("callback");
            String notify = json.optString("notify");
            if (StringUtils.isNotEmpty(notify)) {
                bridge.cmdFilters = notify.split("\\|");
            }
        } else if (JsCommands.CONTROL_OPENBIGH5.equals(action) || JsCommands.CONTROL_PUSHPAGE.equals(action)) {
        } else if (JsCommands.CONTROL_GET_APPCONFIG.equals(action)) {
            String section = json.optString("section");
            String key = json.optString("key");
            String defvalue = json.optString("defvalue");
            String nfc_callback = json.optString("callback");
            // The config value is read by section, key and default value, and defvalue is "" when
            // absent.
            String strJson = ConfigStore.getString(section, key, defvalue);
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.START_BURNIN_INFO.equals(action)) {
        } else if (JsCommands.SET_TITLE.equals(action)) {
            String name = json.optString("name");
            Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
            // The title is set only when the top fragment is an X5WebFragment; the instanceof test
            // also rules out null.
            if (fragment != null && fragment instanceof X5WebFragment) {
                ((X5WebFragment) fragment).setTitle_WebWindow(name);
            }
        } else if (JsCommands.HEAD_SET_CONNECTED.equals(action)) {
            try {
                // jumptype defaults to 0. The reply goes to the fixed function
                // "feedback_HeadSetConnected" with the jumptype echoed back and the headset state.
                int jumptype = json.optInt("jumptype");
                int connected = bridge.getHeadsetState();
                JSONObject callbackJson = new JSONObject();
                callbackJson.put("jumptype", jumptype);
                callbackJson.put("connected", connected);
                bridge.callJs("feedback_HeadSetConnected", callbackJson.toString());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else if (JsCommands.SELECT_PHOTO.equals(action)) {
            if (bridge.webWindow != null) {
                try {
                    // The camera options are parsed from payload into the static
                    // WebJsBridge.camera; a failed parse is swallowed and the earlier value stays.
                    WebJsBridge.camera = JsonUtil.parseObject(payload.toString(), H5Camera.class);
                } catch (Exception e) {
                }
                PhotoPicker instance = new PhotoPicker();
                bridge.takePhotoCallback = json.optString("callback");
                AppLogger.logToDebugFile("", bridge.webHeaderObserver + "");
                // The picker opens on the web window's activity with 3 as its argument, after the
                // callback name has been stored.
                instance.open(bridge.webWindow.getActivity_WebWindow(), 3);
            }
        } else if (JsCommands.CLOSE_SLIDE_EXIT.equals(action)) {
            // CloseSlideTask is sent asynchronously to the observers of
            // OBSERVER_CLOSE_WEB_SLIDE_EXIT.
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CLOSE_WEB_SLIDE_EXIT, new CloseSlideTask(this));
        } else if (JsCommands.JUMP2CHILD.equals(action)) {
            // The top fragment is closed first; the jump to early education is posted 100 ms
            // later.
            FragmentNavigator.getInstance().closeTop();
            ObserverCenter.getInstance().postDelayed(100, new JumpToEarlyEducationTask(this));
        } else if (JsCommands.SET_AUDIO_QUALITY.equalsIgnoreCase(action)) {
            JumperUtils.JumpToChooseMusicQuality();
        } else if (JsCommands.GOTO_NEWUSER_PLAYLIST.equals(action)) {
            JumperUtils.JumpToWebFullFragment(UrlManager.getNewUserSonglistUrl(1), "", false, R.color.kw_common_cl_black_alpha_80, "");
        } else if (JsCommands.CHECK_SONG_LIST.equals(action)) {
            // Clears the new user song list flag in the NEW_USER section.
            ConfigStore.setBoolean("NEW_USER", "new_user_song_list", false, false);
        } else if (JsCommands.CREATE_CHILD_ICON.equals(action)) {
            try {
                String title = json.optString("title");
                // The shortcut gets the page's title and the id 88; failures are only logged.
                ShortcutUtil.createShortcut(title, 88L);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else if (JsCommands.IMPORT_SONG_LIST.equalsIgnoreCase(action)) {
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATE_LOGIN) {
                LoginJumperUtils.jumpToLoginWithToast(25, R.string.login_to_opt, PsrcUtils.format(PsrcUtils.create(bridge.psrc, -1), ""));
                // Not logged in: stop here, the remaining dispatch is skipped
                return;
            }
            bridge.importSheet(json);
        } else if (JsCommands.GET_CLIPBOARD_CONTENT.equalsIgnoreCase(action)) {
            String nfc_callback = json.optString("callback");
            if (!TextUtils.isEmpty(nfc_callback)) {
                // The clipboard is read only when a callback name was given, and an empty
                // clipboard gets no reply.
                ClipboardManager clipboard = (ClipboardManager) MainActivity.getInstance().getSystemService("clipboard");
                CharSequence result = ClipboardMonitor.getText(clipboard);
                if (!TextUtils.isEmpty(result)) {
                    bridge.callJs(nfc_callback, result.toString());
                }
            }
        }

        // Third dispatch stage: window controls and logging; anything unhandled goes to the hook
        else if (JsCommands.SAVE_IMAGE_TO_PHOTOS_ALBUM.equals(action)) {
            String savetype = json.optString("savetype");
            // Write-storage permission is requested with code 1; ShowImageCallback gets the save
            // type and handles the result.
            PermissionUtils.requestPermissions(MainActivity.getInstance(), 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new ShowImageCallback(this, savetype),
                    new ActivityPermissionHost(MainActivity.getInstance()));
        } else if ("web_set_top_right_share_data".equalsIgnoreCase(action)) {
            // These literal action names are compared ignoring case, and the share data comes from
            // payload.
            WebWindowView webWindowView = bridge.getWebWindow();
            if (webWindowView instanceof X5WebFragment) {
                ((X5WebFragment) webWindowView).setShareButton(payload);
            }
        } else if ("web_control_show_loading".equalsIgnoreCase(action)) {
            WebWindowView webWindowView = bridge.getWebWindow();
            if (webWindowView instanceof X5WebFragment) {
                ((X5WebFragment) webWindowView).showLoadingView = true;
                ((X5WebFragment) webWindowView).showLoading(true);
            }
        } else if ("web_control_hide_loading".equalsIgnoreCase(action)) {
            WebWindowView webWindowView = bridge.getWebWindow();
            if (webWindowView instanceof X5WebFragment) {
                ((X5WebFragment) webWindowView).showLoading(false);
            }
        } else if ("web_control_toast".equalsIgnoreCase(action)) {
            ToastUtils.show(json.optString("text"));
        } else if ("control_status".equalsIgnoreCase(action)) {
            String type = json.optString("type");
            WebWindowView webWindowView = bridge.getWebWindow();
            if (webWindowView instanceof X5WebFragment) {
                // "black" sets status bar mode 1 and a dark status bar, "white" sets mode 2 and a
                // light one, and any other type changes nothing.
                if ("black".equalsIgnoreCase(type)) {
                    ((X5WebFragment) webWindowView).statusBarMode = 1;
                    NotificationUtils2.setStatusBarDark(MainActivity.getInstance());
                } else if ("white".equalsIgnoreCase(type)) {
                    ((X5WebFragment) webWindowView).statusBarMode = 2;
                    NotificationUtils2.setStatusBarLight(MainActivity.getInstance());
                }
            }
        } else if ("web_set_clipboard_data".equalsIgnoreCase(action)) {
            String data = json.optString("data");
            ClipboardManager clipboard = (ClipboardManager) MainActivity.getInstance()
                    .getSystemService("clipboard");
            // The SDK check picks setPrimaryClip with a plain-text ClipData or the older setText
            // call; either way, status 0 goes to the callback afterwards.
            if (ImageUtils.isSdkAtLeast11()) {
                ClipboardMonitor.setPrimaryClip(clipboard, ClipData.newPlainText("info", data));
            } else {
                ClipboardMonitor.setText(clipboard, data);
            }
            JSONObject result = new JSONObject();
            try {
                result.put("status", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bridge.callJs(json.optString("callback"), result.toString());
        } else if (JsCommands.WEB_SEND_LOG.equalsIgnoreCase(action)) {
            String log_action = json.optString("log_action");
            String log_data = json.optString("log_data");
            // The log action and data from the page are forwarded to StatHelper as they came.
            StatHelper.sendLog(log_action, log_data);
        } else if (JsCommands.GOTO_INDEX_PAGE.equalsIgnoreCase(action)) {
            FragmentNavigator.getInstance().backToMain();
        } else if (JsCommands.GOTO_SCAN_PAGE.equalsIgnoreCase(action)) {
            // The current page closes before the scan page opens.
            FragmentNavigator.getInstance().closeTop();
            LoginHelper.jumpToScan();
        } else if (JsCommands.GOTO_COMMON_PAGE.equalsIgnoreCase(action)) {
            String schemeUrl = json.optString("schemeUrl");
            String psrc = json.optString("");
            // When the psrc read above is empty, the bridge's psrc is used for the scheme launch.
            if (TextUtils.isEmpty(psrc)) {
                psrc = bridge.psrc;
            }
            PlayLauncher.launch(schemeUrl, PsrcUtils.create(psrc, -1));
        } else {
            // Anything that matched no branch reaches the bridge hook with the action name and the
            // whole request.
            bridge.onCallbackHook(action, json);
        }
    }
}
