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

    final JSONObject json;
    final JSONObject payload;
    final WebJsBridge bridge;

    ActionDispatchTask(WebJsBridge bridge, JSONObject json, JSONObject payload) {
        this.bridge = bridge;
        this.json = json;
        this.payload = payload;
    }

    @Override
    public void call() {
        String action = json.optString("action");
        if (JsCommands.canUse.equals(action)) {
            bridge.callJs(json.optString("callback"), JsCommands.commandSet.contains(json.optString("action")) + "");
        } else if (JsCommands.controlBatchOperationSong.equals(action)) {
            bridge.batchOperate(json);
        } else if (JsCommands.kwAlbumCdListQueue.equals(action)) {
            bridge.setCdTagStatus(json);
        } else if (JsCommands.controlSongMoreOperation.equals(action)) {
            bridge.showMusicMenu(json);
        } else if (JsCommands.gotoClientComment.equals(action)) {
            bridge.jumpComment(json);
        } else if (JsCommands.replyComment.equals(action)) {
            bridge.jumpCommentWithCid(json);
        } else if (JsCommands.setWebPayType.equals(action)) {
            bridge.picCallback = json.optString("type_name");
        } else if (JsCommands.controlPlaySelect.equals(action)) {
            bridge.playSonglist(json);
        } else if (JsCommands.controlPlaySongStatus.equals(action)) {
            bridge.playSong(json);
        } else if (JsCommands.controlStopSongStatus.equals(action)) {
            bridge.pauseMusic(json);
        } else if (JsCommands.controlRecorder.equals(action)) {
            ThreadUtils.runThread(ThreadUtils.TaskType.NET, new RefreshTask(this));
        } else if (JsCommands.controlStopRecorder.equals(action)) {
            bridge.stopRecording();
        } else if (JsCommands.controlStartMediaPlayer.equals(action)) {
            bridge.playRecording();
        } else if (JsCommands.controlUploadFile.equals(action)) {
            new Thread(new ShowTask(this)).start();
        } else if (JsCommands.controlShareSelect.equals(action)) {
            bridge.confirmAndShare(json);
        } else if (JsCommands.controlShareWebPage.equals(action)) {
            bridge.confirmAndShare(json);
        } else if (JsCommands.controlShareImgUrl.equals(action)) {
            bridge.cacheSmallPic(json);
        } else if (JsCommands.controlStopRingPlayer.equals(action)) {
            RingWebBridge.fsInfo = json.optString("from");
            RingWebBridge.reportStatistics(RingWebBridge.fsInfo);
            bridge.resetRing();
        } else if (JsCommands.controlPlayRing.equals(action)) {
            String url = json.optString("url");
            bridge.musicId = RingWebBridge.ringId = json.optString("ringid");
            if (WebJsBridge.playSource.equals(url) && !bridge.resetFlag) {
                bridge.idle = false;
                bridge.ringCompleted = false;
            } else {
                bridge.idle = true;
                WebJsBridge.playSource = url;
                bridge.resetFlag = false;
            }
            bridge.StartRingplayer(url);
        } else if (JsCommands.controlGetDeviceInfo.equals(action)) {
            String deviceInfoStr = bridge.get_dev_info();
            try {
                bridge.playControlOn = json.optBoolean("notify_play_state");
                bridge.deviceInfoCallback = json.optString("callback");
                if (!TextUtils.isEmpty(bridge.deviceInfoCallback)) {
                    bridge.callJs(bridge.deviceInfoCallback, deviceInfoStr);
                } else {
                    bridge.callJs("feedback_ardeviceinfo", deviceInfoStr);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else if (JsCommands.controlOutappUrl.equals(action) || JsCommands.openInBrowser.equals(action)) {
            String url = json.optString("url");
            if (url != null && bridge.getWebWindow() != null) {
                WifiLimitHelper.showLimitDialog(new WifiRetryClickListener(this, url));
            }
        } else if (JsCommands.controlRunApp.equals(action)) {
            bridge.openApp(json);
        } else if (JsCommands.controlSubscribe.equals(action)) {
            boolean isOn = ConfigStore.getBoolean("", "quku_subscribe_on", false);
            if (isOn) {
                bridge.subscribe2(json);
            }
        } else if (JsCommands.controlGetSubscribeStatus.equals(action)) {
            boolean isOn = ConfigStore.getBoolean("", "quku_subscribe_on", false);
            if (isOn) {
                bridge.getSubscribeStatus(json);
            }
        } else if (JsCommands.controlSetOnlineRing.equals(action)) {
            MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
                bridge.ringRids.clear();
                RingtoneUtils.setOnlineRing(activity, bridge.ringRids, new SetRingtoneClickListener(this), null);
            }
        } else if (JsCommands.dataKeyValue.equals(action)) {
            String key = json.optString("key");
            String value = json.optString("value");
            AppConfigStore.putValue(App.getInstance().getApplicationContext(), key, value);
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
        } else if (JsCommands.dataGetKeyValue.equals(action)) {
            String key = json.optString("key");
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
        } else if (JsCommands.controlPlayLocalMusic.equals(action)) {
            bridge.playAllLocal();
        } else if (JsCommands.controlPlayDt.equals(action)) {
            bridge.playRadio2(json);
        } else if (JsCommands.controlPlayMv.equals(action)) {
            bridge.playMvList(json);
        } else if (JsCommands.controlTakePhoto.equals(action)) {
        } else if (JsCommands.sysFavorSong.equals(action)) {
            bridge.toggleFavor(json);
        } else if (JsCommands.controlGetLocation.equals(action)) {
            bridge.requestLocation();
        } else if (JsCommands.controlPopupView.equals(action)) {
            bridge.showAlertDialog(json);
        } else if (JsCommands.controlRefreshFlowState.equals(action)) {
            bridge.startFlowProxy();
        } else if (JsCommands.controlCollectSongList.equals(action)) {
            bridge.collectSongList(json);
        } else if (JsCommands.jumpToPayFragment.equals(action)) {
            JumperUtils.jumpToPayFragment();
        } else if (JsCommands.controlLogin.equals(action)) {
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATE_LOGIN) {
                if (AppInfo2.enableWebLogin) {
                    String from = json.optString("from");
                    PsrcInfo psrcInfo = PsrcUtils.create(bridge.psrc, -1);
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
        } else if (JsCommands.controlLogout.equals(action)) {
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATE_NOT_LOGIN) {
                if (json.has("callback")) {
                    bridge.subscribeCallback = json.optString("callback");
                }
                if (AppInfo2.enableWebLogin) {
                    UserManager.getUserInfoMgr().doLogout(UserInfo.LOGOUT_WEB);
                }
            }
        } else if (JsCommands.controlLoadNewPage.equals(action)) {
            String url = json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                bridge.webView = new KwWebView(MainActivity.getInstance());
                bridge.webView.getSettings().setJavaScriptEnabled(true);
                bridge.webView.loadUrl(url);
            }
        } else if (JsCommands.payFinish.equals(action) || JsCommands.payVipFinish.equals(action)) {
            LogUploader.upload(FeeSettings.FeeType.OPEN_MALL_VIP.name(), "");
            UserManager.getUserInfoMgr().getUserInfoMusic();
        } else if (JsCommands.payCarFinish.equals(action)) {
            UserManager.getUserInfoMgr().getUserInfoMusic();
            UserManager.getUserInfoMgr().getMyProps();
        } else if (JsCommands.payGetUserInfo.equals(action)) {
            try {
                String nfc_callback = json.optString("callback");
                String strJson = bridge.getUserInfoJson();
                bridge.callJs(nfc_callback, strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JsCommands.payResult.equals(action)) {
            bridge.checkTagEvent();
        } else if (JsCommands.payStartAliclient.equals(action)) {
            bridge.aliPayCallback = null;
            bridge.wxPayCallback = null;
            String msgInfo = json.optString("pay_aliclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().startPay(msgInfo, PayManager.PayChannel.ALIPAY, callbackUrl, bridge, "pay_start_aliclient", payExtra);
            }
            PayStepLogger.log("pay_start_aliclient", payExtra, "payStep4", "");
            WebWindowView webWindowView = bridge.webWindow;
            if (webWindowView instanceof X5WebFragment) {
                ((X5WebFragment) webWindowView).reloadOnResume = false;
            }
        } else if (JsCommands.payStartWxclient.equals(action)) {
            bridge.aliPayCallback = null;
            bridge.wxPayCallback = null;
            String msgInfo = json.optString("pay_wxclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            bridge.wxPayCallbackUrl = callbackUrl;
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().startPay(msgInfo, PayManager.PayChannel.WEXINPAY, callbackUrl, bridge, "pay_start_wxclient", payExtra);
            }
            PayStepLogger.log("pay_start_wxclient", payExtra, "payStep4", "");
            WebWindowView webWindowView = bridge.webWindow;
            if (webWindowView instanceof X5WebFragment) {
                ((X5WebFragment) webWindowView).reloadOnResume = false;
            }
        } else if (JsCommands.startLoadDialog.equals(action)) {
            if (bridge.loadObserver != null) {
                bridge.loadObserver.showLoad();
            }
        } else if (JsCommands.cancelLoadDialog.equals(action)) {
            if (bridge.loadObserver != null) {
                bridge.loadObserver.cancelLoad();
            }
        } else if (JsCommands.isCompatibleClientPay.equals(action)) {
            try {
                String nfc_callback = json.optString("callback");
                String strJson = "1";
                bridge.callJs(nfc_callback, strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JsCommands.controlKsingPopWindow.equals(action)) {
            bridge.showPopupDialog(json);
        } else if (JsCommands.controlGoHome.equals(action)) {
            JumperUtils.JumpToMainTab(0);
        } else if (JsCommands.rcmLog.equals(action)) {
            bridge.reportFavor(json);
        } else if (JsCommands.payStartAliclientRenewal.equals(action)) {
            bridge.aliPayCallback = null;
            bridge.wxPayCallback = null;
            String msgInfo = json.optString("pay_aliclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().startOrderPay(msgInfo, callbackUrl, PayManager.PayChannel.ALIPAY, "pay_start_aliclient_renewal", payExtra);
            }
            PayStepLogger.log("pay_start_aliclient_renewal", payExtra, "payStep4", "");
        } else if (JsCommands.payStartAliclientRenewal2.equals(action)) {
            bridge.aliPayCallback = null;
            bridge.wxPayCallback = null;
            String msgInfo = json.optString("pay_aliclient_msginfo");
            String callbackUrl = json.optString("callback_url");
            String payExtra = json.optString("extra");
            if (!TextUtils.isEmpty(msgInfo)) {
                PayManager.getInstance().startPay(msgInfo, PayManager.PayChannel.ALIPAY, callbackUrl, bridge, "pay_start_aliclient_renewal2", payExtra);
            }
            PayStepLogger.log("pay_start_aliclient_renewal2", payExtra, "payStep4", "");
        } else if (JsCommands.payStartWxclientRenewal.equals(action)) {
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
        } else if (JsCommands.payStartWxclientRenewal2.equals(action)) {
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
        } else if (JsCommands.payTagDefine.equals(action)) {
            try {
                String nfc_callback = json.optString("callback");
                String strJson = bridge.getPayTagDefine();
                bridge.callJs(nfc_callback, strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JsCommands.wxAuthorization.equals(action)) {
            bridge.wxCallback = json.optString("callback");
            ThreePartyLoginUtils.wxAuth(App.getInstance());
        } else if (JsCommands.sysGotoZhuanqu.equals(action)) {
            bridge.jumpTemplateArea(json);
        } else if (JsCommands.payGotoSongsPurchased.equals(action)) {
            bridge.closeAndJumpVipBought(json);
        } else if (JsCommands.gotoArtistPage.equals(action)) {
            bridge.jumpArtist(json);
        } else if (JsCommands.gotoPlaylistPage.equals(action)) {
            bridge.jumpSonglist(json);
        } else if (JsCommands.gotoAlbumPage.equals(action)) {
            bridge.jumpAlbum(json);
        } else if (JsCommands.gotoUserMainPage.equals(action)) {
            bridge.jumpUserCard(json);
        } else if (JsCommands.gotoLoginPage.equals(action)) {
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
        } else if (JsCommands.gotoSignLoginPage.equals(action)) {
            if (json.has("callback")) {
                bridge.userInfoCallback = json.optString("callback");
            }
            bridge.showLoginPrompt(json.optString("pop_up_title"));
        } else if (JsCommands.childGotoLogin.equals(action)) {
            LoginHelper.jumpToLogin("", PsrcUtils.create(bridge.psrc, -1));
            if (json.has("callback")) {
                bridge.vipLoginCallback = json.optString("callback");
            }
        } else if (JsCommands.fsWeixin.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(json);
            if (msg != null) {
                ShareUtils.getInstance().shareMsgInfoToWxCircle(msg, false);
            }
        } else if (JsCommands.fsWeixinHy.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(json);
            if (msg != null) {
                try {
                    ShareUtils.getInstance().shareWXFriend(msg, false);
                } catch (Exception e) {
                }
            }
        } else if (JsCommands.fsQqHy.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(payload);
            if (msg != null) {
                ShareUtils.getInstance().shareMsgInfoToQQFriend(msg);
            }
        } else if (JsCommands.fsQzone.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(payload);
            if (msg != null) {
                ShareUtils.getInstance().shareMsgInfoToQQZone(msg);
            }
        } else if (JsCommands.fsSina.equals(action)) {
            bridge.shareSuccessCallback = json.optString("callback");
            ShareMsgInfo msg = bridge.parseShareMsg(payload);
            if (msg != null) {
                ShareUtils.getInstance().shareMsgInfoToSinaWeibo(msg);
            }
        } else if (JsCommands.controlShowPhotoAlbum.equalsIgnoreCase(action)) {
            bridge.shareSuccessCallback = json.optString("photos");
            int idx = json.optInt("index");
            try {
                JSONArray arrays = new JSONArray(bridge.shareSuccessCallback);
                List<PicInfo> picList = new ArrayList<PicInfo>();
                for (int len = arrays.length(), i = 0; i < len; i++) {
                    PicInfo picInfo = new PicInfo();
                    picInfo.setPicUrl(arrays.getString(i));
                    picList.add(picInfo);
                }
                JumperUtils.JumpToPictureBrowse(picList, 2, idx);
            } catch (Exception e) {
            }
        } else if (JsCommands.showPhotoAlbumTagDefine.equalsIgnoreCase(action)) {
            try {
                bridge.shareSuccessCallback = json.optString("callback");
                bridge.callJs(bridge.shareSuccessCallback, bridge.getPhotoAlbumParam());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JsCommands.controlLoginGetMyInfo.equals(action)) {
            bridge.myInfoCallback = json.optString("callback");
            bridge.openMyPage();
        } else if (JsCommands.controlGetMyInfo.equals(action)) {
        } else if (JsCommands.controlGetMyInfoObj.equals(action)) {
            String callbackJs = json.optString("callback");
            bridge.callJs(callbackJs, bridge.getLoginInfoFull());
        } else if (JsCommands.controlGetEnterInfo.equals(action)) {
        } else if (JsCommands.controlRefreshCoin.equals(action)) {
        } else if (JsCommands.controlGetClientState.equals(action)) {
        } else if (JsCommands.controlGetVersion.equals(action)) {
            try {
                String callbackJs = json.optString("callback");
                JSONObject result = new JSONObject();
                result.put("src", "android_mbox");
                result.put("version", AppInfo2.versionName);
                result.put("from", AppInfo2.installSource);
                result.put("macid", AppInfo2.getMacId());
                String full = result.toString();
                bridge.callJs(callbackJs, full);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (JsCommands.gotoCallQq.equals(action)) {
            bridge.openQQ(json);
        } else if (JsCommands.kwAlbumCdPlayingMusic.equals(action)) {
            CDAlbum cdAlbum = new CDAlbum();
            cdAlbum.setAlbumId(json.optString("albumid"));
            cdAlbum.setAlbumName(json.optString("albumName"));
            cdAlbum.setDownNo(json.optString("down_no"));
            cdAlbum.setArtist(json.optString("albumArtist"));
            cdAlbum.setPayPrice(json.optString("pay_price"));
            cdAlbum.setImgUrl(json.optString("img"));
            DownloadCDManager.getInstance().checkUserCanDownload(cdAlbum);
        } else if (JsCommands.kwAlbumCdPlayDisc.equals(action)) {
            bridge.playCdTrack(json.optString("albumId"), json.optString("discNumber"), json.optString("cdListNumber"));
        } else if (JsCommands.kwAlbumCdShowCard.equals(action)) {
            bridge.shareSonglistCard(json);
        } else if (JsCommands.kwAlbumCdGetDownloadState.equals(action)) {
            bridge.notifyCdState();
        } else if (JsCommands.controlGetDownloadingCount.equals(action)) {
            ObserverCenter.getInstance().postDelayed(500, new LoadDataTask(this));
        } else if (JsCommands.buttonDialog.equals(action)) {
            bridge.showBottomDialog(json);
        }

        // Second dispatch stage: dialogs, child mode, page and playback controls
        if (JsCommands.alert.equals(action)) {
            bridge.showConfirmDialog(json);
        } else if (JsCommands.confirm.equals(action)) {
            bridge.showTwoButtonDialog(json);
        } else if (JsCommands.userGetVip.equals(action)) {
            ChargeSwitch.refresh();
        } else if (JsCommands.playSelectRadio.equals(action)) {
            bridge.playRadioWithLib(json);
        } else if (JsCommands.closeCurWebFragment.equals(action) || JsCommands.popWindow.equals(action)) {
            FragmentNavigator.getInstance().closeTop();
        } else if (JsCommands.externalGetUserInfo.equals(action)) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo.getLoginState() == UserInfo.STATE_LOGIN) {
                String openid = userInfo.getOpenId();
                String unionId = userInfo.getUnionId();
                WxLoginHelper.tsSendUserInfoToWeb(openid, unionId, "1", bridge);
            } else {
                WxLoginHelper.doWxLogin(PsrcUtils.create(bridge.psrc, -1));
            }
        } else if (JsCommands.controlPlayChildList.equals(action)) {
            ChildPlayListManagerImpl.getInstance().playByChildJSON(json, bridge.psrc);
            String nfc_callback = json.optString("callback");
            String strJson = "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.controlPlayPre.equals(action)) {
            UserManager.getPlayControl().publicPlayPre();
            String nfc_callback = json.optString("callback");
            String strJson = "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.controlPlayNext.equals(action) || JsCommands.controlPlayNextItem.equals(action)) {
            UserManager.getPlayControl().publicPlayNext();
            String nfc_callback = json.optString("callback");
            String strJson = "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.controlPlayOrPause.equals(action)) {
            switch (UserManager.getPlayControl().getStatus()) {
                case PLAYING: {
                    PlayStopLogger.StopInfo info = new PlayStopLogger.StopInfo("PAUSE", "");
                    PlayStopLogger.log(info);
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
        } else if (JsCommands.getNowPlayInfo.equals(action)) {
            String nfc_callback = json.optString("callback");
            String strJson = ChildPlayListManagerImpl.getInstance().getNowPlayInfo();
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.showChildToast.equals(action)) {
            ToastUtils.show(json.optString("str"));
        } else if (JsCommands.jump2ChildPlay.equals(action)) {
            JumperUtils.jumpChildPlayFragment("wangye", json.optInt("num"));
        } else if (JsCommands.uploadChildIcon.equals(action)) {
            UpLoadIcon upLoadIcon = new UpLoadIcon();
            upLoadIcon.showUpdateHeaderDialog(2);
            bridge.listCallback = json.optString("callback");
        } else if (JsCommands.openChildMovie.equals(action)) {
            JumperUtils.jumpChildVideoFragment();
        } else if (JsCommands.childResetData.equals(action)) {
            ChildPlayListManagerImpl.getInstance().resetMusic();
        } else if (JsCommands.musicGetNet.equals(action)) {
            String nfc_callback = json.optString("callback");
            String strJson = bridge.getNetState();
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.openChildFeedBack.equals(action)) {
            JumperUtils.JumpToFeedbackSetting(FeedbackFragment.FEEDBACK_CHILD);
        } else if (JsCommands.controlToast.equals(action)) {
            ToastUtils.show(json.optString("text"));
        } else if (JsCommands.gotoNewUserPage.equals(action)) {
            JumperUtils.JumpToWebFullFragment(json.optString("url"), "", false, R.drawable.new_user_web_bg, "");
        } else if (JsCommands.getPsrc.equals(action)) {
            String nfc_callback = json.optString("callback");
            String str = bridge.getPsrcEncoded();
            bridge.callJs(nfc_callback, str);
        } else if (JsCommands.gotoShowHall.equals(action)) {
            AdJumpUtils.jumpToShowFragment(json.optString("channel"), AppInfo2.showSource);
        } else if (JsCommands.gotoShowRoom.equals(action)) {
        } else if (JsCommands.getAppInstallInfo.equals(action)) {
            String pkg = json.optString("packageName");
            boolean installInfo = PackageUtils.isInstalled(App.getInstance().getApplicationContext(), pkg);
            String nfc_callback = json.optString("callback");
            String strJson = installInfo + "";
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.getTemporaryUserInfo.equals(action)) {
            String nfc_callback = json.optString("callback");
            TempUserPayMgr.getInstance().requestUserInfo(bridge.deviceInfoObserver, nfc_callback);
        } else if (JsCommands.controlCloseSmallPage.equals(action) || JsCommands.controlCloseBigPage.equals(action)) {
        } else if (JsCommands.controlGetNotifyInfo.equals(action)) {
            bridge.callbackName = json.optString("callback");
            String notify = json.optString("notify");
            if (StringUtils.isNotEmpty(notify)) {
                bridge.cmdFilters = notify.split("\\|");
            }
        } else if (JsCommands.controlOpenBigH5.equals(action) || JsCommands.controlPushPage.equals(action)) {
        } else if (JsCommands.controlGetAppConfig.equals(action)) {
            String section = json.optString("section");
            String key = json.optString("key");
            String defvalue = json.optString("defvalue");
            String nfc_callback = json.optString("callback");
            String strJson = ConfigStore.getString(section, key, defvalue);
            bridge.callJs(nfc_callback, strJson);
        } else if (JsCommands.startBurninInfo.equals(action)) {
        } else if (JsCommands.setTitle.equals(action)) {
            String name = json.optString("name");
            Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
            if (fragment != null && fragment instanceof X5WebFragment) {
                ((X5WebFragment) fragment).setTitle_WebWindow(name);
            }
        } else if (JsCommands.headSetConnected.equals(action)) {
            try {
                int jumptype = json.optInt("jumptype");
                int connected = bridge.getHeadsetState();
                JSONObject callbackJson = new JSONObject();
                callbackJson.put("jumptype", jumptype);
                callbackJson.put("connected", connected);
                bridge.callJs("feedback_HeadSetConnected", callbackJson.toString());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else if (JsCommands.selectPhoto.equals(action)) {
            if (bridge.webWindow != null) {
                try {
                    WebJsBridge.camera = JsonUtil.parseObject(payload.toString(), H5Camera.class);
                } catch (Exception e) {
                }
                PhotoPicker instance = new PhotoPicker();
                bridge.takePhotoCallback = json.optString("callback");
                AppLogger.logToDebugFile("", bridge.webHeaderObserver + "");
                instance.open(bridge.webWindow.getActivity_WebWindow(), 3);
            }
        } else if (JsCommands.controlCloseSlideExit.equals(action)) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CLOSE_WEB_SLIDE_EXIT, new CloseSlideTask(this));
        } else if (JsCommands.jump2Child.equals(action)) {
            FragmentNavigator.getInstance().closeTop();
            ObserverCenter.getInstance().postDelayed(100, new JumpToEarlyEducationTask(this));
        } else if (JsCommands.setAudioQuality.equalsIgnoreCase(action)) {
            JumperUtils.JumpToChooseMusicQuality();
        } else if (JsCommands.gotoNewUserPlaylist.equals(action)) {
            JumperUtils.JumpToWebFullFragment(UrlManager.getNewUserSonglistUrl(1), "", false, R.color.kw_common_cl_black_alpha_80, "");
        } else if (JsCommands.checkSongList.equals(action)) {
            ConfigStore.setBoolean("NEW_USER", "new_user_song_list", false, false);
        } else if (JsCommands.createChildIcon.equals(action)) {
            try {
                String title = json.optString("title");
                ShortcutUtil.createShortcut(title, 88L);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else if (JsCommands.importSongList.equalsIgnoreCase(action)) {
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATE_LOGIN) {
                LoginJumperUtils.jumpToLoginWithToast(25, R.string.login_to_opt, PsrcUtils.format(PsrcUtils.create(bridge.psrc, -1), ""));
                // Not logged in: stop here, the remaining dispatch is skipped
                return;
            }
            bridge.importSheet(json);
        } else if (JsCommands.getClipboardContent.equalsIgnoreCase(action)) {
            String nfc_callback = json.optString("callback");
            if (!TextUtils.isEmpty(nfc_callback)) {
                ClipboardManager clipboard = (ClipboardManager) MainActivity.getInstance().getSystemService("clipboard");
                CharSequence result = ClipboardMonitor.getText(clipboard);
                if (!TextUtils.isEmpty(result)) {
                    bridge.callJs(nfc_callback, result.toString());
                }
            }
        }

        // Third dispatch stage: window controls and logging; anything unhandled goes to the hook
        if (JsCommands.saveImageToPhotosAlbum.equals(action)) {
            String savetype = json.optString("savetype");
            PermissionUtils.requestPermissions(MainActivity.getInstance(), 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new ShowImageCallback(this, savetype),
                    new ActivityPermissionHost(MainActivity.getInstance()));
        } else if ("web_set_top_right_share_data".equalsIgnoreCase(action)) {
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
        } else if (JsCommands.webSendLog.equalsIgnoreCase(action)) {
            String log_action = json.optString("log_action");
            String log_data = json.optString("log_data");
            StatHelper.sendLog(log_action, log_data);
        } else if (JsCommands.gotoIndexPage.equalsIgnoreCase(action)) {
            FragmentNavigator.getInstance().backToMain();
        } else if (JsCommands.gotoScanPage.equalsIgnoreCase(action)) {
            FragmentNavigator.getInstance().closeTop();
            LoginHelper.jumpToScan();
        } else if (JsCommands.gotoCommonPage.equalsIgnoreCase(action)) {
            String schemeUrl = json.optString("schemeUrl");
            String psrc = json.optString("");
            if (TextUtils.isEmpty(psrc)) {
                psrc = bridge.psrc;
            }
            PlayLauncher.launch(schemeUrl, PsrcUtils.create(psrc, -1));
        } else {
            bridge.onCallbackHook(action, json);
        }
    }
}
