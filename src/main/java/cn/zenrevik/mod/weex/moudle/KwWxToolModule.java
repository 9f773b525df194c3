/*
 * Exposes native app actions to Weex script pages. Each method marked with JSMethod takes strings
 * or primitives from script and works on settings, dialogs, sharing, permissions, image saving,
 * logging or network status. Where a JSCallback is given, it replies with a JSON envelope built by
 * WxDataUtil, using code 0 on success. Methods with uiThread=false return their values to script
 * synchronously. Share results reach script in two steps: share or specificShare registers the
 * script's id under "shareCall", and a later fireShareCallBack call sends the outcome. Network
 * events follow the same pattern: watchNetworkStatus registers a listener, fireNetWorkChange
 * pushes the current status, and clearWatchNetworkStatus drops all listeners.
 */
package cn.zenrevik.mod.weex.moudle;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.mod.redpoint.TsRedPointMgrImpl;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.weex.utils.WxCallBackUtils;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.DeviceCapabilityChecker;
import cn.zenrevik.tingshuweb.ui.fragment.TsMainTabFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsPrivacySettingFrg;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.quku.OnlyWifiListenerImp;
import cn.zenrevik.ui.share.OnExShareListener;
import cn.zenrevik.ui.share.OnShareListener;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.sharenew.Share;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import app.log.AppLogger;
import app.log.LogUploader;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.common.mod.observers.WxNoticeEvent;
import core.common.tingshu.log.TsLogger;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import lib.json.core.JsonNode;
import cn.zenrevik.ixrovik.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一般tools方法的module
 */

public class KwWxToolModule extends KwBaseModule {

    /**
     * Static flag read by allowWxShowDialog. No code in this class assigns it, so it keeps the
     * default false until something outside sets it.
     */
    public static boolean sCanShowWxDialog;

    /**
     * Channel names that specificShare matches case-insensitively against the JSON "type" field.
     * They are not final, so any code can reassign them.
     */
    public static String SHARE_TYPE_WX = "weixin";
    public static String SHARE_TYPE_WX_FRIEND = "weixinFriend";
    public static String SHARE_TYPE_QQ = "qzone";
    public static String SHARE_TYPE_QQ_FRIEND = "qq";
    public static String SHARE_TYPE_SINA = "sina";

    @JSMethod(uiThread = true)
    public void allowWxShowDialog(JSCallback callback) {
        // isAllow is true only when both conditions hold. For example, protocol shown (true) with
        // the flag unset (false) replies isAllow=false. Any exception, including one from a null
        // callback, is only logged, and script gets no reply.
        try {
            JSONObject data = new JSONObject();
            boolean is = DeviceCapabilityChecker.isProtocolShowed();
            AppLogger.logToDebugFile("KwWxToolModule", "isProtocolShowed = " + is);
            data.put("isAllow", is && sCanShowWxDialog);
            callback.invoke((WxDataUtil.buildNormalBackJsJson(0, "", data.toString())));
        } catch (Exception e) {
            AppLogger.logToDebugFile("KwWxToolModule", "Exception  = " + e);
        }
    }

    @JSMethod(uiThread = true)
    public void fireShareCallBack(boolean isSuccess) {
        // The reply is {"success":1} or {"success":0}. It goes to the callback id that share or
        // specificShare registered earlier under the same "shareCall" name.
        Map<String, Object> backData = new HashMap<>(4);
        backData.put("success", isSuccess ? 1 : 0);
        fireNativeCallBack("shareCall", WxDataUtil.buildNormalMapBackJsJson(0, "", backData), true);
    }

    @JSMethod(uiThread = true)
    public void changeSkin(String params, JSCallback backData) {
        try {
            // params must be a JSON object with a "type" field.
            JsonNode jsonObject = JsonUtil.parse(params);

            String type = jsonObject.getString("type");
            // "day" and "night" are matched ignoring case and stored under "key_night". Any other
            // type leaves the setting as it is, but the night shade is still refreshed and success
            // is still reported.
            if ("day".equalsIgnoreCase(type)) {
                ConfigStore.putBoolean("ixrovik_setting", "key_night", false, false);
            } else if ("night".equalsIgnoreCase(type)) {
                ConfigStore.putBoolean("ixrovik_setting", "key_night", true, false);

            }
            // Runs after the setting is written, so the shade reflects the new value. If no
            // MainActivity exists, the exception is swallowed and no callback is made.
            MainActivity.getInstance().getMainTabHost().showNightShade();
            if (backData != null) {
                backData.invoke((WxDataUtil.buildNormalSuccessJsJson()));
            }
        } catch (Exception e) {

        }

    }

    @JSMethod(uiThread = true)
    public void checkExternalStoragePermission(JSCallback callback) {
        try {
            // Replies with code 0 when write access is already granted and 1 when it is not. This
            // only checks; it never asks the user. Exceptions are logged and produce no reply.
            if (PermissionUtils.hasPermissions(App.getInstance(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", ""));
            } else {
                callback.invoke(WxDataUtil.buildNormalBackJsJson(1, "", ""));
            }
        } catch (Exception e) {
            AppLogger.logWarning("WeexModule", "invoke Func checkExternalStoragePermission exception");
        }
    }

    @JSMethod(uiThread = true)
    public void cleanLittleRedDot(String params, JSCallback backData) {//清除小红点
        try {
            JsonNode jsonObject = JsonUtil.parse(params);
            String type = jsonObject.getString("type");
            // Only the two known types clear a fixed red point. Any other type clears nothing but
            // is still reported as success.
            if ("signIn".equalsIgnoreCase(type)) {//签到
                TsRedPointMgrImpl.getInstance().cleanRedPoint(5);
            } else if ("activeSquare".equalsIgnoreCase(type)) {//活动广场
                TsRedPointMgrImpl.getInstance().cleanRedPoint(3001);
            }
            if (backData != null) {
                backData.invoke((WxDataUtil.buildNormalSuccessJsJson()));
            }
        } catch (Exception ignored) {

        }

    }

    @JSMethod(uiThread = true)
    public void clearWatchNetworkStatus() {
        // Removes every listener that watchNetworkStatus added, not just one id.
        removeAllEventListeners("netStatusChange");
    }

    @JSMethod(uiThread = true)
    public void copyString(String params, JSCallback callback) {
        // params is copied to the clipboard as given. Unlike most methods here, it is not parsed
        // as JSON.
        UIUtils.copy2Clipboard(params);
        WxCallBackUtils.callBackCallSuccessOneTime(callback);
    }

    @JSMethod(uiThread = false)
    public int customSwitchStatus() {
        // Returns the setting synchronously to script as 1 or 0 instead of using a callback.
        return TsPrivacySettingFrg.isRecommendEnabled() ? 1 : 0;
    }

    @JSMethod(uiThread = true)
    public void dislikeDialog(final JSCallback callBack) {
        final KwDialog dialog = new KwDialog(MainActivity.getInstance());
        dialog.setNoTitleBar();

        List<DialogButtonInfo> buttons = new ArrayList<>();
        // One listener serves both the "no interest" button and the cancel button. The view's tag
        // tells them apart.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defaults to 0, so any view whose tag is not an Integer reports 0.
                int doNotInterested = 0;
                Object object = view.getTag();
                if (object instanceof Integer) {
                    doNotInterested = (int) object;
                }
                // The dialog is dismissed before replying. Script then receives the string "1" or
                // "0" as the payload.
                dialog.dismiss();
                callBack.invoke(WxDataUtil.buildNormalBackJsJson(0, "", String.valueOf(doNotInterested)));
            }
        };

        // The Integer 1 passed here becomes the tag that onClick reads for this button.
        buttons.add(new DialogButtonInfo(App.getInstance().getString(R.string.no_interest),
                listener, new Integer(1)));
        dialog.setupBottomVerticalButtons(buttons);
        dialog.setCancelBtn(App.getInstance().getString(R.string.cancel), listener);
        dialog.show();
    }

    @JSMethod(uiThread = true)
    public void exitApp() {
        App.exitApp();
    }

    @JSMethod(uiThread = true)
    public void fireNetWorkChange() {
        // Pushes the status only if this instance has a netStatusChange listener registered
        // through watchNetworkStatus. Otherwise the call does nothing.
        if (mWXSDKInstance.checkModuleEventRegistered("netStatusChange", this)) {
            callJsBack("netStatusChange", WxDataUtil.wxNetWorkStr());
        }
    }

    @JSMethod(uiThread = true)
    public void getSystemSettingInfo(JSCallback callback) {
        // Without a callback there is nowhere to send the result, so no work is done.
        if (null == callback) {
            return;
        }

        try {
           boolean notificationEnable = NotificationUtils2.isNotificationEnabled(App.getInstance());
           JSONObject result = new JSONObject();
           // The result is a JSON object with the single key notification_enable. Exceptions are
           // swallowed and produce no reply.
           result.putOpt("notification_enable", notificationEnable);

           callback.invoke(WxDataUtil.buildNormalBackJsJson(0, "",result.toString()));
        } catch (Exception ignored) {

        }

    }

    @JSMethod(uiThread = true)
    public void hideLoading(JSCallback backData) {
        // If no current Weex fragment exists, nothing is hidden and the callback is never invoked.
        // showLoading follows the same rule.
        WxLoadFragment wxLoadFragment = getCurrentWxFragment();
        if (null != wxLoadFragment) {
            wxLoadFragment.showLoading(false);
            WxCallBackUtils.callBackCallSuccessOneTime(backData);
        }
    }

    @JSMethod(uiThread = false)
    public int isMainTabSelected(int mainTabTag) {
        try {
            // Only the fragment in host tab 0 is checked. The method returns 1 only when that
            // fragment is a TsMainTabFragment whose current tab index equals mainTabTag.
            Fragment fragment = MainActivity.getInstance().getMainTabHost().getTab(0);
            if (fragment instanceof TsMainTabFragment) {
                if (((TsMainTabFragment) fragment).getTabIndex() == mainTabTag) {
                    return 1;
                }
            }
        } catch (Exception ignored) {
        }
        // Also reached when the activity or tab host is missing, because the exception is
        // swallowed.
        return 0;
    }

    @JSMethod(uiThread = false)
    public void log(String action, String content) {
       try {
           // Both "action" and "content" are read from the JSON in the first argument; the
           // separate content parameter is never used. Parse errors are swallowed, so nothing is
           // uploaded.
           JsonNode jsonObject = JsonUtil.parse(action);
           LogUploader.upload(jsonObject.getString("action"),jsonObject.getString("content"),0);
       } catch (Exception ignored){

       }

    }

    @JSMethod(uiThread = false)
    public String networkStatus() {
        // Returns the same string that fireNetWorkChange sends with netStatusChange events.
        return WxDataUtil.wxNetWorkStr();
    }

    @JSMethod(uiThread = true)
    public void noticeInitFinish(JSCallback callBack) {
        // Given a callback, registerObserver notifies the observers (it attaches nothing) before
        // success is reported.
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_WX_NOTICE_INIT, new ObserverCenter.ObserverCallback<WxNoticeEvent>() {
            @Override
            public void call() {
                // call() runs when the observer center dispatches OBSERVER_WX_NOTICE_INIT, not
                // when this method returns.
                ob.onNoticeInitFinish();
            }
        });
        WxCallBackUtils.callBackCallSuccessOneTime(callBack);
    }

    @JSMethod(uiThread = true)
    public void onlyWifiDialog(final JSCallback callBack)  {
        MainActivity activity =  MainActivity.getInstance();
        // The map is shared by both listener callbacks. Only one of them is expected to fire, so
        // "result" holds a single value when it is sent.
        Map<String, Object> dataMap = new HashMap<>(8);
        UIUtils.showWifiOnlyDialog(activity, new OnlyWifiListenerImp(){
            @Override
            public void onClickConnect() {
                // Connect replies with result "ok". Cancel replies with the literal "cancle", so
                // script must compare against that exact spelling.
                dataMap.put("result", "ok");
                if (null != callBack) {
                    callBack.invoke(WxDataUtil.buildNormalMapBackJsJson(0, "", dataMap));
                }

            }

            @Override
            public void onCancel() {
                dataMap.put("result", "cancle");
                if (null != callBack) {
                    callBack.invoke(WxDataUtil.buildNormalMapBackJsJson(0, "", dataMap));
                }
            }
        });

    }

    @JSMethod(uiThread = true)
    public void refreshAsset(JSCallback backData) {
        // Starts both refreshes without waiting for them. backData is never invoked, so script
        // gets no reply.
        SubscribeManager.getInstance().querySubscribeList();
        UserManager.getUserInfoMgr().refreshTsVip();
    }

    @JSMethod(uiThread = true)
    public void resignKeyboard(JSCallback callBack) {
        // Hides the keyboard and replies success at once.
        UIUtils.hideKeyboard();
        WxCallBackUtils.callBackCallSuccessOneTime(callBack);
    }

    @JSMethod(uiThread = true)
    public void saveImage(final String data,final JSCallback jsCallBack) {
        // An empty argument returns at once, with no permission request and no callback.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Decoding and saving start only after the user grants write permission. The work then
        // runs on a worker thread so it does not block the UI thread.
        PermissionUtils.requestPermissions(MainActivity.getInstance(), 1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {

                    @Override
                    public void onSuccess(int requestId) {
                        ThreadUtils.runOnWorker(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String dataStr = jsonObject.optString("data");
                                    // "data" may carry a prefix before a comma, as in a data URI.
                                    // With "prefix,payload" the part after the first comma is
                                    // decoded. With no comma the whole string is used. Any text
                                    // after a second comma is dropped.
                                    String[] split = dataStr.split(",");
                                    String dataContent = split.length > 1 ? split[1] : split[0];
                                    String type = jsonObject.optString("type");
                                    String path = "";
                                    byte[] decode = Base64.decode(dataContent, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                    // "temp" saves a PNG named by the current time in yyMMddHHmmss
                                    // format. "album" saves to the gallery and shows a success or
                                    // failure toast. Any other type leaves path empty.
                                    if ("temp".equals(type)){
                                       path = ImageUtils.saveBitmapAsPng(bitmap, AppPathProvider.getDirectory(9) + DateFormatter.format("yyMMddHHmmss", System.currentTimeMillis()) + ".png");
                                    } else if ("album".equals(type)){
                                        path = DensityUtils.saveBitmapToGallery(MainActivity.getInstance(), bitmap);
                                        if (!TextUtils.isEmpty(path)){
                                            ToastUtils.showToast("已保存到相册");
                                        } else {
                                            ToastUtils.showToast("保存失败");
                                        }
                                    }
                                    // Script receives {"path": ...} only when a file was actually
                                    // written. Failed saves, unknown types and decode exceptions
                                    // produce no reply; exceptions are logged under "ss".
                                    if (jsCallBack != null && !TextUtils.isEmpty(path)){
                                        JSONObject json = new JSONObject();
                                        json.put("path", path);
                                        jsCallBack.invoke(WxDataUtil.buildNormalBackJsJson(0,"",json.toString()));
                                    }

                                } catch (Exception e) {
                                    AppLogger.logToDebugFile("ss", e.getLocalizedMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int requestId, String[] permissions, int[] grantResults) {
                        if (null != jsCallBack) {
                            // Denied permission replies with code 9 and an empty payload, then
                            // shows a failure toast.
                            jsCallBack.invoke(WxDataUtil.buildNormalBackJsJson(9, "", ""));
                        }
                        ToastUtils.showToast(R.string.permission_fail);
                    }

                }, new ActivityPermissionHost(MainActivity.getInstance()));
    }

    @JSMethod(uiThread = true)
    public void scan(JSCallback backData) {
        // Replies success right away, without waiting for the login check to finish.
        LoginHelper.checkLoginForScan();
        WxCallBackUtils.callBackCallSuccessOneTime(backData);
    }

    @JSMethod(uiThread = true)
    public void share(String shareInfoJson, String id) {
        String shareType = "";
        // dtype and song_id default to -1 when absent or unparsable. These values feed only the
        // share log in onFinish.
        int dtype = -1;
        int song_id = -1;
        ShareMsgInfo msgInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(shareInfoJson);
            dtype = jsonObject.optInt("dtype", -1);
            song_id = jsonObject.optInt("id", -1);
            shareType = jsonObject.optString("shareType");
            msgInfo = WxDataUtil.getShareMsgInfo(jsonObject);
            // isShowDownload defaults to true when absent, which selects the first flag value. An
            // explicit false selects the other.
            if (jsonObject.optBoolean("isShowDownload", true)) {
                msgInfo.setShareFlags(161);
            } else {
                msgInfo.setShareFlags(149);
            }

        } catch (Exception e) {
        }
        // msgInfo stays null if parsing fails or WxDataUtil yields null, because setShareFlags
        // would then throw inside the try. In that case the method returns before registering the
        // id, so fireShareCallBack reaches no one.
        if (null != msgInfo) {
            if ("picture".equals(shareType)) {
                // These locals are assigned inside the try, so they are not effectively final. The
                // anonymous listener needs final copies to capture them.
                final ShareMsgInfo finalMsgInfo = msgInfo;
                final int finalDtype = dtype;
                final int finalSong_id = song_id;
                ShareUtils.getInstance().shareMsgInfo(msgInfo, false, 0, new OnExShareListener() {
                    @Override
                    public void onMenuItemClick(int which) {
                        // Menu items 1, 2, 3, 5 and 6 each send the picture path to one channel.
                        // Any other item value does nothing here.
                        switch (which){
                            case 1: {
                                Share.sharePicToWXFriend(finalMsgInfo.getPicPath());
                            }
                            break;
                            case 2: {
                                Share.sharePicToWxCircle(finalMsgInfo.getPicPath());
                            }
                            break;
                            case 3: {
                                Share.sharePicToWeiBo(finalMsgInfo.getPicPath());
                            }
                            break;
                            case 5: {
                                ArrayList<String> imgs = new ArrayList();
                                imgs.add(finalMsgInfo.getPicPath());
                                // QQ zone takes url, summary and description along with a
                                // one-element image list, not just the path.
                                Share.sharePicToQQZone(finalMsgInfo.getUrl(), finalMsgInfo.getSummary(), finalMsgInfo.getDesc(), imgs);
                            }
                            break;
                            case 6: {
                                Share.sharePicToQQFriend(finalMsgInfo.getPicPath());
                            }
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFinish(int shareState) {
                        // onFinish logs the share state with dtype, id and url. It also logs a
                        // psrc value derived from the original JSON string.
                        Share.sendShareLog(shareState, finalDtype, finalSong_id, finalMsgInfo.getUrl(), createPsrcInfo(shareInfoJson));
                    }
                });
            } else {
                final int finalDtype1 = dtype;
                final int finalSong_id1 = song_id;
                final ShareMsgInfo finalMsgInfo1 = msgInfo;
                // Non-picture shares use the plain listener, so the share menu's own handling
                // delivers the content. Only the finish is logged here.
                ShareUtils.getInstance().shareMsgInfo(msgInfo, false, 0, new OnShareListener() {
                    @Override
                    public void onFinish(int shareState) {
                        Share.sendShareLog(shareState, finalDtype1, finalSong_id1, finalMsgInfo1.getUrl(), createPsrcInfo(shareInfoJson));
                    }
                });
            }

        } else {
            return;
        }


        // The id is registered after the share UI starts, so a later fireShareCallBack can answer
        // it. A null id registers nothing.
        if (id != null) {
            addNativeCallBack("shareCall", id);
        }
    }

    @JSMethod(uiThread = true)
    public void showLoading(JSCallback backData) {
        WxLoadFragment wxLoadFragment = getCurrentWxFragment();
        if (null != wxLoadFragment) {
            wxLoadFragment.showLoading(true);
            WxCallBackUtils.callBackCallSuccessOneTime(backData);
        }
    }

    @JSMethod(uiThread = false)
    public void specificShare(String shareInfoJson, String id) {
        try {
            JSONObject jsonObject = new JSONObject(shareInfoJson);
            String shareName = jsonObject.optString("type");
            String shareType = jsonObject.optString("shareType");
            ShareMsgInfo msgInfo = WxDataUtil.getShareMsgInfo(jsonObject);
            // An empty type or a null message returns before the id is registered. So does the QQ
            // zone picture case below. An unknown type shares nothing, but the id is still
            // registered.
            if (TextUtils.isEmpty(shareName) || msgInfo == null) {
                return;
            }
            if (SHARE_TYPE_WX.equalsIgnoreCase(shareName)) {//朋友圈
                if ("picture".equals(shareType)) {
                    Share.sharePicToWxCircle(msgInfo.getPicPath());
                } else {
                    ShareUtils.getInstance().shareMsgInfoToWxCircle(msgInfo, false);
                }
            } else if (SHARE_TYPE_WX_FRIEND.equalsIgnoreCase(shareName)) {//微信好友
                if ("picture".equals(shareType)) {
                    Share.sharePicToWXFriend(msgInfo.getPicPath());
                } else {
                    ShareUtils.getInstance().shareWXFriend(msgInfo, false);
                }
            } else if (SHARE_TYPE_QQ.equalsIgnoreCase(shareName)) {//qq空间
                if ("picture".equals(shareType)) {
                    // A picture share to QQ zone needs both a description and a URL. Without them
                    // a toast is shown and the method returns before registering the id.
                    if (TextUtils.isEmpty(msgInfo.getDesc()) || TextUtils.isEmpty(msgInfo.getUrl())){
                        ToastUtils.showToast("暂不支持此类型分享");
                        return;
                    }
                    ArrayList<String> imgs = new ArrayList();
                    imgs.add(msgInfo.getPicPath());
                    Share.sharePicToQQZone(msgInfo.getUrl(), msgInfo.getSummary(), msgInfo.getDesc(), imgs);
                } else {
                    ShareUtils.getInstance().shareMsgInfoToQQZone(msgInfo);
                }
            } else if (SHARE_TYPE_QQ_FRIEND.equalsIgnoreCase(shareName)) {//qq好友
                if ("picture".equals(shareType)) {
                    Share.sharePicToQQFriend(msgInfo.getPicPath());
                } else {
                    ShareUtils.getInstance().shareMsgInfoToQQFriend(msgInfo);
                }
            } else if (SHARE_TYPE_SINA.equalsIgnoreCase(shareName)) {//微博
                if ("picture".equals(shareType)) {
                    Share.sharePicToWeiBo(msgInfo.getPicPath());
                } else {
                    ShareUtils.getInstance().shareMsgInfoToSinaWeibo(msgInfo);
                }
            }
        } catch (Exception e) {
        }


        if (id != null) {
            addNativeCallBack("shareCall", id);
        }
    }

    @JSMethod(uiThread = true)
    public void swipeBack(String params, JSCallback backData) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // optBoolean returns false when the key is missing, so an empty object disables
            // swipe-back.
            boolean isSwipeBack = jsonObject.optBoolean("isSwipeBack");
            WxLoadFragment wxLoadFragment = getCurrentWxFragment();
            // Without a current Weex fragment the flag is not applied and no callback is made.
            // Parse failures go to exception4Debug instead.
            if (null != wxLoadFragment) {
                wxLoadFragment.setSwipeBackEnable2Wx(isSwipeBack);
                WxCallBackUtils.callBackCallSuccessOneTime(backData);
            }
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    @JSMethod(uiThread = true)
    public void testLog(String ts, String content) {
        // Writes straight to the debug log, using the first argument as the tag.
        AppLogger.logToDebugFile(ts, content);
    }

    @JSMethod(uiThread = true)
    public void tsLog(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // optString yields an empty string for a missing key, so the event is still logged
            // with empty fields. Only JSON parse errors are swallowed.
            String action = jsonObject.optString("log_action");
            String data = jsonObject.optString("log_data");
            TsLogger.logEvent(action,data);
        } catch (Exception ignored) {
        }
    }



    @JSMethod(uiThread = true)
    public void watchNetworkStatus(String id) {
        // Registers the script id for netStatusChange events. fireNetWorkChange depends on this
        // registration, and clearWatchNetworkStatus removes it.
        addEventListener("netStatusChange", id, null);
    }

}
