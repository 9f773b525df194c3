/*
 * Connects a web page's JavaScript to native player, list, share, login, subscription, location
 * and payment features. jsCallNative parses each JSON command from the page and hands it to an
 * ActionDispatchTask, which is expected to call the package-private helpers here. Replies go back
 * through callJs, either to fixed function names such as feedback_location or to callback names
 * the page supplied earlier and that are kept in fields. The constructor attaches eleven observers
 * that push app events (downloads, comments, shares, network, CD downloads, playback, pictures)
 * into the page, and releaseRing detaches the same eleven. psrc and lsrc, set by the host, prefix
 * the source labels that most play, share and log calls carry.
 */
package cn.zenrevik.tingshuweb.web;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SubscribeInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.shared.SharedConfig;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.AssertUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.LocationHelper;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RingUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.codec.Base64Coder;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.playcontrol.HeadsetReceiver;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.menu.MusicOptionHelper;
import cn.zenrevik.ui.menu.OnlineMusicMenuController;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.share.SimpleShareUtils;
import cn.zenrevik.ui.share.SonglistCardShareActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.ShowLoadObserver;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.core.base.log.LogDef;
import app.log.LogUploader;
import app.log.PlayStopLogger;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.ChildPicObserver;
import core.app.mod.observer.CommentListener;
import app.core.mod.observer.DownloadCdObserver;
import app.core.mod.observer.JsCallbackObserver;
import app.core.mod.observer.KwPayObserver;
import app.core.messages.observers.Lifecycle;
import core.app.mod.observer.PlayMusicListener;
import app.core.mod.observer.ShareCallback;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.UserPicObserver;
import cn.zenrevik.core.observers.VipObserver;
import app.core.mod.observer.WebHeaderObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.mod.observer.adapter.UserInfoObserverAdapter;
import app.core.play.control.WebPlayHelper;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.xc.bean.UserPageInfo;
import app.vip.charge.AlbumPayAccessor;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayTrackLogger;
import app.vip.bind.TempUserPayMgr;
import app.vip.charge.PayConstants.PayAction;
import app.vip.charge.PayConstants.UsageKind;
import app.cost.deduct.WxPayCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits callJs, dispatchEvent, get_dev_info and the releaseRing/cleanup chain from
 * RingWebBridge; the WxPayCallback side is getWXCallBack and onNotifySuccess.
 */
public class WebJsBridge extends RingWebBridge implements WxPayCallback {
    static String playSource = "";
    /**
     * WEB JavaScript注入的对象名称
     */
    public static final String KUWO_INTERFACE_NAME = "KuwoInterface";
    /**
     * Request code passed with startActivityForResult by openLocationSettings, on both the
     * location-settings attempt and the general-settings fallback.
     */
    public static final int REQUEST_CODE_LOCATION = 29;
    /** 让h5调用相机和相册 */
    public static final int REQUEST_CODE_PHOTO = 30;
    /**
     * Third request code, kept distinct from 29 and 30 so results for each can be routed
     * separately.
     */
    public static final int REQUEST_CODE_CROP = 31;

    /**
     * Tag for the debug-file and message logging used throughout the bridge.
     */
    private static final String TAG2 = "TsJavaScriptInterfaceEx";
    /**
     * Passed as the "ot" argument by playPayJson and downloadPayJson; any value other than "vip"
     * makes buildPayJson return the full object with songs and albums.
     */
    private static final String SONG_TYPE = "song";
    private static final String VIP_TYPE = "vip";

    /**
     * Static, so it is shared by every bridge instance; cleanup sets it back to null.
     */
    public static H5Camera camera;

    // 基本信息
    String[] cmdFilters;
    KwWebView webView;
    public boolean playOnlyOnce;
    public String picCallback;

    // 下载信息
    long lastDownloadRid = -1;
    /**
     * Ring target ids handed to RingUtils.setRing when the watched download finishes; cleared at
     * the same time as lastDownloadRid.
     */
    List<Integer> ringRids = new ArrayList<Integer>();

    // 主要回调
    String callbackName;
    /**
     * Receives the file path from childHeaderObserver when a child picture upload succeeds.
     */
    String listCallback;// 向列表回调图片
    /**
     * Read by callDownloadCallback, which does nothing while it is empty.
     */
    String downloadCallback;// 向下载回调
    /**
     * Receives a JSON result from loginCallbacks one second after the login result arrives.
     */
    String vipLoginCallback;
    String loginCallback;// 登录回调
    /**
     * One-shot: callLoginStatusCallback clears it after the first successful login reply.
     */
    String loginStatusCallback;// 登录状态回调
    /**
     * Receives base64 image data from webHeaderObserver for the two header actions it handles.
     */
    public String takePhotoCallback;// 拍照回调
    /**
     * Receives {"result":"success"} from shareObserver on a successful share while a web fragment
     * is on top.
     */
    String shareSuccessCallback;// 分享成功回调
    String userInfoCallback;

    String extraKey;
    /**
     * Target for the code delivered by userInfoObserver; it is not cleared after use, so later
     * events reach the same function.
     */
    String pendingCallback;
    /**
     * Returned by getWXCallBack, which turns an empty value into null.
     */
    String wxCallback;
    String deviceInfoCallback;
    String aliPayCallback;
    String wxPayCallback;
    /**
     * Stored by setLoadObserver; nothing in this class reads it.
     */
    ShowLoadObserver loadObserver;

    /**
     * Watches downloads so a song requested as a ringtone can be applied once its file is
     * complete; list and progress events are ignored.
     */
    private Lifecycle downloadObserver = new Lifecycle() {
        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            // The -1 test keeps a task whose rid happens to be -1 from matching the idle state;
            // events for other rids pass through untouched.
            if (lastDownloadRid != -1 && lastDownloadRid == task.music.rid) {
                if (task.state == DownloadState.Finished) {
                    // setRing returning 0 with at least one target counts as success and is
                    // logged; either way the pending state is reset below, so a second finished
                    // event for the same rid is ignored.
                    if (RingUtils.setRing(ringRids, task.music) == 0 && ringRids.size() > 0) {
                        AppLogger.logInfo("KwJavaScriptInterfaceEx", task.music.name + " set ring success");
                    }

                    // Reset happens only in the Finished branch; a task that stays Waiting or
                    // Downloading keeps the watch active.
                    lastDownloadRid = -1;
                    ringRids.clear();
                }
            }

        }

        @Override
        public void IDownloadObserver_OnListChanged(int serviceType) {
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        }
    };

    /**
     * 点击添加图片的时候需要
     */
    private UserPicObserver userPicObserver = new UserPicObserver() {

        @Override
        public void IUserPicMgrObserver_ChangedXC(boolean isSuccess, Bitmap bitmap) {

        }

        @Override
        public void IUserPicMgrObserver_Completed(boolean isSuccess, String url) {
            // Only the presence of a url decides the reply; isSuccess is not consulted, and an
            // empty url sends nothing, so the page gets no reply in that case.
            if (!TextUtils.isEmpty(url)) {
                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("code", 0);
                    jsonobj.put("url", url);
                    // On success the page receives {"code":0,"url":...}; if building or sending
                    // throws, a second attempt sends {"code":1} so the page still learns of the
                    // failure.
                    callJs("feedback_takephoto", jsonobj.toString());
                } catch (Exception e) {
                    AppLogger.logException(e);
                    try {
                        JSONObject jsonobj2 = new JSONObject();
                        jsonobj2.put("code", 1);
                        callJs("feedback_takephoto", jsonobj2.toString());
                    } catch (JSONException e1) {
                        AppLogger.logException(e1);
                    }

                }
            }
        }

        @Override
        public void IUserPicMgrObserver_Changed(String url) {
        }
    };

    /**
     * Any sent, liked or deleted comment makes the page reload its comment view through
     * feedback_refresh with {"status":1}.
     */
    private CommentListener commentObserver = new CommentListenerAdapter() {

        private void refreshWeb() {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("status", 1);
                callJs("feedback_refresh", jsonobj.toString());
            } catch (JSONException e) {

            }
        }

        @Override
        public void onSendCommentSuccess(String tag, long songId, long cid, CommentInfo item) {
            refreshWeb();
        }

        @Override
        public void onLikeClickSuccess(long id, int status, boolean isHotComment) {
            refreshWeb();
        }

        @Override
        public void onDeleteCommentSuccess(long songId, long cid, String tag, long commentId) {
            refreshWeb();
        }

    };

    /**
     * Forwards the raw code string, not JSON, to pendingCallback; events arriving while no
     * callback is pending are dropped.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserverAdapter() {
        @Override
        public void I_wxOpenId_get(String code) {
            if (TextUtils.isEmpty(pendingCallback))
                return;
            callJs(pendingCallback, code);
        }
    };

    /**
     * Exposed through getCacheKey; no method in this class assigns it.
     */
    String cacheKey = null;
    /**
     * Called with a null argument by callSubscribeCallback; stays null until something sets it.
     */
    String refreshCallback = null;

    /**
     * Field initializers, including the observers declared further down, run after super(wv) and
     * before this body, so every observer passed below is already built.
     */
    public WebJsBridge(WebWindowView wv) {
        super(wv);
        // Every attach here has a matching detach in releaseRing with the same ObserverType;
        // adding an observer here needs a detach there or the bridge stays attached after its page
        // closes.
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERPIC, userPicObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_SHARE_CALLBACK, shareObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_WEB_JS_CALLBACK, jsCallbackObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD_CD, cdDownloadObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CHILD_HEADER, childHeaderObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_WEB_HEADER, webHeaderObserver);
    }

    /**
     * Maps the page's share keys onto ShareMsgInfo; "text" fills all four text slots of the
     * constructor, and "pic" becomes the image url.
     */
    final ShareMsgInfo parseShareMsg(JSONObject jsonObj) {
        ShareMsgInfo info = null;
        try {
            String title = jsonObj.optString("title");// 标题
            String imgurl = jsonObj.optString("pic");// 图片
            String content = jsonObj.optString("text");// 文本描述
            String url = jsonObj.optString("url");// 链接
            String path = jsonObj.optString("miniPath");// 小程序跳转路径
            String minId = jsonObj.optString("miniId");// 小程序id
            info = new ShareMsgInfo(title, content, url, "", content, content, content);
            info.setImageUrl(imgurl);
            // optString gives "" for a missing key, so these guards keep both mini fields as ""
            // rather than anything else.
            info.setMiniId(TextUtils.isEmpty(minId) ? "" : minId);
            info.setMiniPath(TextUtils.isEmpty(path) ? "" : path);
            return info;
        } catch (Exception e) {

        }
        // Reached only when building the info throws; callers must handle a null result.
        return null;
    }

    /**
     * Shows a message-only dialog whose buttons report {"tag","buttonindex"} to
     * feedback_popupview: index 0 for the left button, 1 for the right.
     */
    final void showPopupDialog(JSONObject jsonObj) {
        String title = jsonObj.optString("title");// 标题
        String msg = jsonObj.optString("message");// 消息
        String leftBtn = jsonObj.optString("leftbutton");// 左按钮
        // The page's tag is echoed back unchanged so it can tell which popup a click belongs to.
        String tag = jsonObj.optString("tag");// 按钮id
        String rightBtn = jsonObj.optString("rightbutton");// 右按钮


        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), 0);
        dialog.setOnlyTitle(msg);
        dialog.setCancelBtn(leftBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("tag", tag);
                    jsonobj.put("buttonindex", 0);
                    callJs("feedback_popupview", jsonobj.toString());
                } catch (JSONException e) {
                    AppLogger.logException(e);
                }
                dialog.dismiss();
            }
        });
        // The right button is added only when the page supplied text for it; with no rightbutton
        // the dialog has a single button.
        if (!TextUtils.isEmpty(rightBtn)) {
            dialog.setOkBtn(rightBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jsonobj = new JSONObject();
                        jsonobj.put("tag", tag);
                        jsonobj.put("buttonindex", 1);
                        callJs("feedback_popupview", jsonobj.toString());
                    } catch (JSONException e) {
                        AppLogger.logException(e);
                    }
                    dialog.dismiss();
                }
            });
        }
        // Disabling outside-touch cancel keeps the page from losing the dialog without a button
        // reply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the song option menu for the first song in musiclist only; further songs are parsed
     * but ignored, and an empty or missing list shows nothing.
     */
    final void showMusicMenu(JSONObject jsonObj) {
        List<Music> list = parseMusicList(jsonObj);
        if (list != null && !list.isEmpty()) {
            Music music = list.get(0);
            // The song's rid is the online id, with type "8" and LIBRARY_SUBLIST; the song's own
            // psrc is carried into the menu's source path.
            OnlineExtra extra = OnlineExtra.createOnlineExtra(music.rid, "8", OnlineType.LIBRARY_SUBLIST);
            extra.setPsrc(music.psrc);
            extra.setFrom(124);
            MusicOptionHelper helper = new MusicOptionHelper(music, new OnlineMusicMenuController(false, extra, -1));
            helper.showMenu(null, false);
        }
    }

    /**
     * Returns the current user as a JSON string, or "" when there is no user or any field fails to
     * serialize, so callers can test for emptiness alone.
     */
    final String getUserInfoJson() {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();

        if (userInfo == null) {
            return "";
        } else {
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("username", userInfo.getUserName());
                String nickname = userInfo.getNickName();// 昵称
                // Double quotes in the nickname gain a leading backslash; a null nickname is
                // passed as null, which org.json's put treats as removing the key, so "nikename"
                // is then absent.
                jsonObj.put("nikename", nickname == null ? nickname : nickname.replace("\"", "\\\""));
                jsonObj.put("pic", userInfo.getHeadPicUrl());// 头像
                jsonObj.put("uid", userInfo.getUid());// userid
                jsonObj.put("sid", userInfo.getSessionId());
                // Fixed platform marker sent with every user-info reply.
                jsonObj.put("platform", "ar");
                jsonObj.put("appuid", AppInfo2.getAppUid());
                jsonObj.put("devid", DisplayUtils.getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return jsonObj.toString();
        }
    }

    /**
     * Unlike showPopupDialog, the dialog appears only when title, message, leftbutton and tag are
     * all present; otherwise the call is silently ignored.
     */
    final void showAlertDialog(JSONObject jsonObj) {

        if (jsonObj != null && jsonObj.has("title") && jsonObj.has("message") && jsonObj.has("leftbutton") && jsonObj.has("tag")) {
            String title = jsonObj.optString("title");
            String msg = jsonObj.optString("message");
            String leftBtn = jsonObj.optString("leftbutton");
            final String tag = jsonObj.optString("tag");
            String rightBtn = jsonObj.optString("rightbutton");
            MainActivity activity = MainActivity.getInstance();
            // No activity means no window to host the dialog, so the request is dropped without a
            // reply.
            if (activity == null)
                return;
            final KwDialog dialog = new KwDialog(activity);
            dialog.setTitle(title);
            dialog.setMessage(msg);
            // The left button is wired as the OK button and reports buttonindex 0; the click
            // handlers here send the reply but do not dismiss the dialog themselves.
            dialog.setOkBtn(leftBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jsonobj = new JSONObject();
                        jsonobj.put("tag", tag);
                        jsonobj.put("buttonindex", 0);
                        callJs("feedback_popupview", jsonobj.toString());
                    } catch (JSONException e) {
                        AppLogger.logException(e);
                    }
                }
            });
            // The optional right button becomes the middle button and reports buttonindex 1.
            if (!TextUtils.isEmpty(rightBtn)) {
                dialog.setMidBtn(rightBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject jsonobj = new JSONObject();
                            jsonobj.put("tag", tag);
                            jsonobj.put("buttonindex", 1);
                            callJs("feedback_popupview", jsonobj.toString());
                        } catch (JSONException e) {
                            AppLogger.logException(e);
                        }

                    }
                });
            }
            dialog.setCloseBtnVisible(false);
            dialog.show();
        }
    }

    /**
     * Builds a custom-scheme URI with the page's "key" appended to an already-encoded query and
     * launches it with no explicit target.
     */
    final void openQQ(JSONObject jsonObj) {
        String key = jsonObj.optString("key");
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            MainActivity.getInstance().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("未安装手Q或安装的版本不支持");
        }
    }

    /**
     * Offers login with the given prompt; OK jumps to login tagged with LOGIN_FROM_WEB_PROMPT and
     * the current psrc, and cancel just closes.
     */
    final void showLoginPrompt(String prompt) {
        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setOnlyMessage(prompt);
        dialog.setOkBtn(cn.zenrevik.ixrovik.R.string.login_prompt_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_WEB_PROMPT, PsrcUtils.createPsrcInfo(psrc, -1));
            }
        });
        dialog.setCancelBtn("白给都不要", null);
        // Non-cancelable, so back does not dismiss it; one of the two buttons must be pressed.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 1 when a headset is connected, 0 otherwise, so the page can use it as a number.
     */
    final int getHeadsetState() {
        return HeadsetReceiver.isHeadsetOn() ? 1 : 0;
    }

    /**
     * One-button confirm dialog: the first entry of btnTitles labels the button and a click sends
     * {"click":true} to the page's callback.
     */
    final void showConfirmDialog(JSONObject jsonObj) {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        String title = jsonObj.optString("title");
        String msg = jsonObj.optString("msg");
        final String callback = jsonObj.optString("callback");
        dialog.setTitle(title);
        dialog.setMessage(msg);
        JSONArray array = jsonObj.optJSONArray("btnTitles");
        String ok = null;
        try {
            // getString(0) throws on an empty array; the exception is caught and the button label
            // stays null.
            ok = array.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog.setOkBtn(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback comes from optString, which yields "" rather than null for a missing
                // key, so this branch runs on every click; it dismisses the dialog before calling
                // the page.
                if (callback != null) {
                    JSONObject jsonobj = new JSONObject();
                    try {
                        jsonobj.put("click", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    callJs(callback, jsonobj.toString());
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the album page; a non-numeric albumid makes Long.valueOf throw, which is caught so
     * nothing opens and the page is not told.
     */
    final void jumpAlbum(JSONObject jsonObj) {
        try {
            String albumid = jsonObj.optString("albumid");
            String albumName = jsonObj.optString("name");

            int pay = 0;
            String t_pay = jsonObj.optString("pay");
            // The pay flag is collapsed to two values: missing or "0" gives 0, anything else gives
            // 0xff, so "3" and "1" both become 255.
            if (TextUtils.isEmpty(t_pay) || "0".equals(t_pay)) {
                pay = 0;
            } else {
                pay = 0xff;
            }

            // The page may override the source label; without "psrc" the fixed label "打榜" is used,
            // the same default the artist, songlist and user-card jumps use.
            if (jsonObj.has("psrc")) {
                String tmp = jsonObj.optString("psrc");
                JumpUtilsV3.jumpLibraryAlbumFragment(Long.valueOf(albumid), albumName, "", tmp, pay);
            } else {
                JumpUtilsV3.jumpLibraryAlbumFragment(Long.valueOf(albumid), albumName, "", "打榜", pay);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Two-button dialog labelled from btnTitles[0] and btnTitles[1]; both buttons report to the
     * same callback with different "click" values.
     */
    final void showTwoButtonDialog(JSONObject jsonObj) {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        JSONArray array = jsonObj.optJSONArray("btnTitles");
        String first = null;
        String second = null;
        try {
            // If the array has only one entry the second getString throws, leaving second null
            // while first keeps its label.
            first = array.getString(0);
            second = array.getString(1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String title = jsonObj.optString("title");
        String msg = jsonObj.optString("msg");
        final String callback = jsonObj.optString("callback");
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOkBtn(first, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    JSONObject jsonobj = new JSONObject();
                    try {
                        // The OK button sends {"click":"ok"}.
                        jsonobj.put("click", "ok");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    callJs(callback, jsonobj.toString());
                }
            }
        });
        dialog.setCancelBtn(second, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    JSONObject jsonobj = new JSONObject();
                    try {
                        // The cancel value is spelled "cancle"; the page must compare against this
                        // exact string.
                        jsonobj.put("click", "cancle");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    callJs(callback, jsonobj.toString());
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the artist page; a non-numeric artistid is swallowed by the catch and nothing opens.
     */
    final void jumpArtist(JSONObject jsonObj) {
        try {
            String artistId = jsonObj.optString("artistid");
            String artistName = jsonObj.optString("artistname");

            if (jsonObj.has("psrc")) {
                String tmp = jsonObj.optString("psrc");
                JumpUtilsV3.jumpLibraryArtistFragment(Long.valueOf(artistId), artistName, "", tmp);
            } else {
                JumpUtilsV3.jumpLibraryArtistFragment(Long.valueOf(artistId), artistName, "", "打榜");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pauses playback on the page's behalf; with no parsed songs it pauses whatever WebPlayHelper
     * is playing.
     */
    final void pauseMusic(JSONObject jsonObj) {
        List<Music> list = parseMusicList(jsonObj);
        if (list == null || list.isEmpty()) {
            WebPlayHelper.pausePlay();
            return;
        }

        Music currentMusic = list.get(0);
        Music nowPlaying = UserManager.getPlayControl().getNowPlayingMusic();
        // With songs, the pause happens only when the first song is the one playing now; a
        // different rid leaves playback running.
        if (nowPlaying != null && currentMusic.rid == nowPlaying.rid) {
            // The stop is logged before pause so the log records the JS-triggered pause with its
            // reason.
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "JS"));
            UserManager.getPlayControl().pause("ZT");
        }
    }

    /**
     * Opens the comment page for a source; getString on source, sourceid or title throws when any
     * is missing, and that case becomes a toast.
     */
    final void jumpComment(JSONObject jsonObj) {
        try {
            String type = jsonObj.getString("source");
            String sourceId = jsonObj.getString("sourceid");
            String sourceName = jsonObj.getString("title");
            long id = Long.parseLong(sourceId);
            int isPop = jsonObj.optInt("popup", 1);
            // sourceName maps the type code to a display name and returns null for any code it
            // does not know, in which case the model carries a null source name.
            String src = sourceName(type);
            CommentModel params = new CommentModel();
            params.setSourceId(id);
            params.setSourceType(type);
            params.setPsrcInfo(PsrcUtils.createPsrcInfo(psrc, -1));
            params.setPageName("评论页");
            params.setSourceName(src);
            params.setTitle(sourceName);
            LoginHelper.jumpToComment(params);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("参数错误, 不能跳转回复评论.");
        }
    }

    /**
     * Optionally closes the current page, then opens the bought-music page; closing first lets the
     * new page take the closed one's place in the navigator.
     */
    final void closeAndJumpVipBought(JSONObject jsonObj) {
        String closeCurPage;
        try {
            // closeCurPage defaults to "1", so the current page is closed unless the page
            // explicitly passes another value.
            if (jsonObj.has("closeCurPage")) {
                closeCurPage = jsonObj.optString("closeCurPage");
            } else {
                closeCurPage = "1";
            }
        } catch (Exception e) {
            closeCurPage = "1";
        }

        if ("1".equals(closeCurPage)) {
            FragmentNavigator.getInstance().close();
        }

        JumperUtils.JumpToVipBuyedMusic();
    }

    /**
     * Relays a picture path to the page's list callback; used by childHeaderObserver.
     */
    private void sendToListCallback(String path) {
        callJs(listCallback, path);
    }

    /**
     * Opens the songlist page for "pid"; a non-numeric pid is swallowed and nothing opens.
     */
    final void jumpSonglist(JSONObject jsonObj) {
        try {
            String albumId = jsonObj.optString("pid");
            String name = jsonObj.optString("name");
            if (jsonObj.has("psrc")) {
                String tmp = jsonObj.optString("psrc");
                JumpUtilsV3.jumpLibrarySonglistFragment(Long.valueOf(albumId), name, "", tmp);
            } else {
                JumpUtilsV3.jumpLibrarySonglistFragment(Long.valueOf(albumId), name, "", "打榜");
            }

        } catch (Exception e) {

        }
    }

    /**
     * Opens the reply view for one comment; source, sourceid, title, cid and uname are all
     * required, and a missing key or non-numeric id ends in a toast.
     */
    final void jumpCommentWithCid(JSONObject jsonObj) {
        try {
            String type = jsonObj.getString("source");
            String sourceId = jsonObj.getString("sourceid");
            String sourceName = jsonObj.getString("title");
            String cid = jsonObj.getString("cid");
            String uname = jsonObj.getString("uname");
            long id = Long.parseLong(sourceId);
            long commentId = Long.parseLong(cid);
            CommentInfo mModel = new CommentInfo();
            mModel.setId(commentId);
            mModel.setU_name(uname);
            String src = sourceName(type);
            // The source path is extended with the comment source's title, e.g. psrc "A" and title
            // "B" give "A->B".
            String mPsrc = getPsrc() + "->" + sourceName;
            CommentModel params = new CommentModel();
            params.setSourceId(id);
            params.setSourceType(type);
            params.setPsrcInfo(PsrcUtils.createPsrcInfo(mPsrc, -1));
            params.setPageName("评论页");
            params.setSourceName(src);

            LoginHelper.jumpToReplyComment(params, mModel);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("参数错误, 不能跳转回复评论.");
        }
    }

    /**
     * Opens a user card; a non-numeric uid is swallowed and nothing opens.
     */
    final void jumpUserCard(JSONObject jsonObj) {
        try {
            String uid = jsonObj.optString("uid");
            String  user = jsonObj.optString("uname");
            if (jsonObj.has("psrc")) {
                String tmp = jsonObj.optString("psrc");
                JumperUtils.JumpToUserCardTabFragment(tmp, user, Long.valueOf(uid));
            } else {
                JumperUtils.JumpToUserCardTabFragment("打榜", user, Long.valueOf(uid));
            }

        } catch (Exception e) {

        }
    }

    /**
     * Opens a template area page by persistentId, optionally closing the current page first.
     */
    final void jumpTemplateArea(JSONObject jsonObj) {
        String id="", title="",close ="";
        try {
            id = jsonObj.optString("persistentId");
            title = jsonObj.optString("title");
            if (jsonObj.has("closeCurPage")) {
                close = jsonObj.optString("closeCurPage");
            }else{
                close = "1";
            }
        } catch (Exception e) {
            close = "1";
        }
        // With an empty persistentId nothing happens, not even the close, so a bad id leaves the
        // page in place.
        if (!TextUtils.isEmpty(id)){
            if ("1".equals(close))
                FragmentNavigator.getInstance().close();

            TemplateAreaInfo info = new TemplateAreaInfo();
            info.setId(id);
            info.setName(title);
            // The digest is a fixed string passed to every template area opened from the web.
            info.setDigest("43");
            LibraryTemplateAreaFragment frag = LibraryTemplateAreaFragment.newInstance(this.psrc, info,
                    false);
            FragmentNavigator.getInstance().showFragment(frag);
            // The click is logged with a source path of psrc followed by the area name.
            BehaviorLogger.logBehavior("CLICK", 9,
                    this.psrc + "->" + info.getName(), info.getIdAsLong(), info.getName(), "");
        }
    }

    /**
     * Opens the system location settings so the user can enable GPS; without an activity nothing
     * happens.
     */
    private void openLocationSettings() {
        FragmentActivity activity = MainActivity.getInstance();
        if (activity == null)
            return;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_LOCATION);
        } catch (ActivityNotFoundException e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                activity.startActivityForResult(intent, REQUEST_CODE_LOCATION);
            } catch (Exception e1) {

            }
        }
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either case yields null while
     * an empty string stays "".
     */
    private String optStringOrNull(JSONObject jsonObj, String key) {
        return jsonObj.isNull(key) ? null : jsonObj.optString(key);
    }

    /**
     * Plays one track of a downloaded CD album; disc and track numbers arrive as 1-based strings,
     * e.g. "2" and "5" select getDiscs().get(1).getMusics().get(4).
     */
    final void playCdTrack(String albumID, String discIndex, String trackIndex) {
        try {
            CDAlbumTask task = UserManager.getCdDownloadMgr().getCDAlbumTask(albumID);
            // Only a fully downloaded album can be played; any other state, or no task for the id,
            // shows the toast instead.
            if (task != null && task.state == DownloadState.Finished) {
                CDAlbum album = task.getAlbum();
                CDMusicInfo track = album.getDiscs().get(Integer.valueOf(discIndex) - 1).getMusics()
                        .get(Integer.valueOf(trackIndex) - 1);
                UserManager.getPlayControl().play(album, track);
            } else {
                ToastUtils.show("HiFi不支持在线试听，请下载完成再播放");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Imports an external song sheet as a new user list named after "sheetname".
     */
    final void importSheet(JSONObject jsonObj) {
        if (!jsonObj.has("sheet")) {
            return;
        }

        try {
            JSONObject sheetObj = jsonObj.getJSONObject("sheet");
            String sheetName = sheetObj.optString("sheetname");
            JSONArray musicArray = sheetObj.getJSONArray("sheetarr");
            if (musicArray != null && musicArray.length() > 0) {
                List<Music> musicList = new ArrayList<Music>();
                // Each array entry becomes a MusicInfo with id, name, album, artist, formats and
                // minfo, then is converted to Music; a non-object entry throws and aborts the
                // whole import.
                for (int i = 0; i < musicArray.length(); i++) {
                    JSONObject obj = musicArray.getJSONObject(i);
                    MusicInfo music = new MusicInfo();
                    music.setRid(obj.optLong("id"));
                    music.setName(obj.optString("name"));
                    music.setAlbum(obj.optString("album"));
                    music.setArtist(obj.optString("artist"));
                    music.setFormat(obj.optString("formats"));
                    music.setMinfo(obj.optString("minfo"));
                    musicList.add(music.getMusic());
                }

                if (sheetName != null) {
                    String listName = sheetName.trim();
                    // The trimmed name must be non-empty and pass checkListName, which also
                    // creates the list, so the list exists before songs are added to it.
                    if (!TextUtils.isEmpty(listName) && checkListName(listName)) {
                        MusicChargeManager.getInstance().addToList(listName, musicList, new MineUtility.AddToListListener() {

                            @Override
                            public void onAddToList(String listName) {
                                // On success the import page is closed and a success toast and log
                                // entry follow.
                                FragmentNavigator.getInstance().close();
                                ToastUtils.showRes(cn.zenrevik.ixrovik.R.string.import_success);
                                AppLogger.checkWithCode(LogDef.FeeKind.OTHER_O_LOG.name(),
                                        "PSRC:我的->导入外部歌单->成功",
                                        0);
                            }
                        });

                        // Cloud sync is started right after the add request, not from the add
                        // callback.
                        CloudMgrImpl.getInstance().synchronize();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the songlist card share screen with a Bundle built from the page's fields.
     */
    final void shareSonglistCard(JSONObject jsonObj) {
        Bundle bundle = new Bundle();
        bundle.putString("big_pic_url", jsonObj.optString("img"));
        bundle.putString("name", jsonObj.optString("albumName"));
        bundle.putString("artist", jsonObj.optString("albumArtist"));
        bundle.putString("desc", jsonObj.optString("des"));
        bundle.putString("sampling_type", jsonObj.optString("sampling_type"));
        // The uploader name is included only when pay_price is exactly "0".
        if (jsonObj.optString("pay_price").equals("0"))
            bundle.putString("uploader_name", jsonObj.optString("uploader_name"));
        try {
            // The album id is parsed as an int and widened to long; a non-numeric value leaves
            // "id" out of the bundle.
            bundle.putLong("id", Integer.valueOf(jsonObj.optString("albumid")));
        } catch (Exception e) {

        }
        // Tags arrive "|"-separated and empty pieces are dropped, e.g. "rock||live|" gives [rock,
        // live].
        String[] tags = jsonObj.optString("tags").split("\\|");
        ArrayList<String> t = new ArrayList<String>();
        for (String tag: tags)
            if(!TextUtils.isEmpty(tag))
                t.add(tag);
        bundle.putStringArrayList("tags", t);
        bundle.putString("from", "CD");
        Intent intent = new Intent(MainActivity.getInstance(), SonglistCardShareActivity.class);
        intent.putExtras(bundle);
        MainActivity.getInstance().startActivity(intent);
    }

    /**
     * Builds a Music for an MV; mvid, mvname and mvquality must all be present, otherwise null is
     * returned and the entry is skipped by parseMvList.
     */
    private Music parseMv(JSONObject jsonObj) {
        if (jsonObj != null && jsonObj.has("mvid") && jsonObj.has("mvname") && jsonObj.has("mvquality")) {
            Music music = new Music();
            // optInt limits the id to the int range before it is stored in rid.
            music.rid = jsonObj.optInt("mvid");
            music.name = jsonObj.optString("mvname");
            music.mvQuality = jsonObj.optString("mvquality");
            music.artist = jsonObj.optString("artist");
            music.coverUrl = jsonObj.optString("img");// 封面
            music.hasMv = true;
            return music;
        }
        return null;
    }

    /**
     * Collects MVs from "musiclist": null when the key is missing or not an array, possibly empty
     * when no entry qualifies.
     */
    private List<Music> parseMvList(JSONObject jsonObj) {
        List<Music> list = null;
        if (jsonObj != null && jsonObj.has("musiclist")) {
            list = new ArrayList<Music>();
            JSONArray array = jsonObj.optJSONArray("musiclist");
            if (array == null) {
                return null;
            }

            int length = array.length();
            for (int i = 0; i < length; i++) {
                Object object = array.opt(i);
                // Comparing class names accepts only entries that are exactly JSONObject, so
                // strings, numbers and nested arrays are skipped.
                if (object != null && object.getClass().getName().equals(JSONObject.class.getName())) {
                    JSONObject tmpObj = (JSONObject) array.opt(i);
                    if (tmpObj != null) {
                        Music music = parseMv(tmpObj);
                        if (music != null) {
                            list.add(music);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Sends the parsed songs to the batch screen inside a temporary list; an empty result does
     * nothing.
     */
    final void batchOperate(JSONObject jsonObj) {
        List<Music> list = parseMusicList(jsonObj);
        if (list == null || list.isEmpty()) {
            return;
        }

        MusicListMem listCollect = new MusicListMem(ListType.LIST_TEMP);

        String listTitle = jsonObj.optString("listtitle");// 列表标题
        // Without listtitle the list is named "批量操作", used for both the name and the shown name.
        if (TextUtils.isEmpty(listTitle)) {
            listTitle = "批量操作";
        }
        listCollect.setName(listTitle);
        listCollect.setShowName(listTitle);

        listCollect.addAll(list);

        JumperUtils.JumpToBatch(listCollect, true, false, false, false, null);
    }

    /**
     * Fixed parameter telling the page that the photo album option is available; "" only if the
     * put fails.
     */
    final String getPhotoAlbumParam() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("showPhotoAlbum", "1");
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses "musiclist" with parseMusic: null when the key is missing or not an array, otherwise
     * a list that may be empty; callers treat null and empty the same way.
     */
    final List<Music> parseMusicList(JSONObject jsonObj) {
        List<Music> list = null;
        // jsonObj is dereferenced without a check, so callers must pass a non-null object.
        if (jsonObj.has("musiclist")) {
            list = new ArrayList<Music>();
            JSONArray array = jsonObj.optJSONArray("musiclist");
            if (array == null) {
                return null;
            }

            int length = array.length();
            for (int i = 0; i < length; i++) {
                Object object = array.opt(i);
                if (object != null && object.getClass().getName().equals(JSONObject.class.getName())) {
                    JSONObject tmpObj = (JSONObject) array.opt(i);
                    if (tmpObj != null) {
                        Music music = parseMusic(tmpObj);
                        if (music != null) {
                            list.add(music);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Shapes network changes for appObserver as {"state":bool,"isWifi":bool}.
     */
    private String buildNetworkState(boolean state, boolean isWifi) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("state", state);
            jsonobj.put("isWifi", isWifi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonobj.toString();
    }

    /**
     * Builds a RadioInfo from dtid, dtname and optional dtpic; both dtid and dtname are required.
     */
    private RadioInfo parseRadioInfo(JSONObject jsonObj) {
        if (jsonObj != null && jsonObj.has("dtid") && jsonObj.has("dtname")) {
            RadioInfo dtInfo = new RadioInfo();
            dtInfo.setRadioId(jsonObj.optInt("dtid"));
            dtInfo.setName(jsonObj.optString("dtname"));
            dtInfo.setImageUrl(jsonObj.optString("dtpic"));
            return dtInfo;
        }
        return null;
    }

    /**
     * Reports {"netState":1} when a network is available and {"netState":0} otherwise.
     */
    final String getNetState() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("netState", NetworkStateUtil.isAvailable() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonobj.toString();
    }

    /**
     * Merges every non-empty local list into the list "默认列表" and starts playing it.
     */
    final void playAllLocal() {
        List<Music> data = new ArrayList<>();
        List<MusicList> localList = UserManager.getListMgr().getList(ListType.LIST_LOCAL_ALL);

        for (MusicList list : localList) {
            if (!list.isEmpty()) {
                data.addAll(list.toList());
            }
        }

        // No local songs means a toast and no change to the default list.
        if (data.size() == 0) {
            ToastUtils.show("您本地还木有歌曲哦！");
        } else {
            // Playback starts at the index insertMusic returns, in play mode 2 set just before.
            int index = UserManager.getListMgr().insertMusic("默认列表", data);
            MusicList defaultList = UserManager.getListMgr().getList("默认列表");
            UserManager.getPlayControl().setPlayMode(2);
            UserManager.getPlayControl().play(defaultList, index);
        }
    }

    /**
     * Wraps psrc, URL-encoded as UTF-8, as {"psrc":...}; a null psrc makes encode throw and the
     * result is "{}".
     */
    final String getPsrcEncoded() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("psrc", URLEncoder.encode(psrc, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Plays MVs from musiclist after the network-limit dialog allows it; each MV is stamped with
     * the current psrc first.
     */
    final void playMvList(JSONObject jsonObj) {
        // The activity is captured before the dialog; if it is null when the user confirms,
        // nothing plays.
        final Context context = MainActivity.getInstance();
        final List<Music> list = parseMvList(jsonObj);
        if (list != null && !list.isEmpty()) {
            for (Music music : list)
                music.psrc = psrc;
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    // A single MV is played without a list; several are wrapped in a default
                    // MusicListInner and playback starts from the first.
                    if (list.size() == 1) {
                        Music realPlayMusic = list.get(0);
                        if (context != null)
                            MVController.startPlayMv(context, realPlayMusic, null, false);
                    } else {
                        Music realPlayMusic = list.get(0);
                        MusicListInner curList = new MusicListInner(ListType.LIST_DEFAULT);
                        curList.addAll(list);
                        if (context != null)
                            MVController.startPlayMv(context, realPlayMusic, curList, false);
                    }
                }
            });
        }

    }

    /**
     * Fixed set of five renewal and payment flags, all "1", for the page to read.
     */
    final String getRenewalParams() {
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("renewal", "1");
            jsonobj.put("gotoZqAndBuy", "1");
            jsonobj.put("renewalwx", "1");
            jsonobj.put("webPagePay", "1");
            jsonobj.put("zfbMonPay", "1");
            return jsonobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Plays a songlist from the page, extending psrc with a decoded "libpath" as the source path
     * of every song.
     */
    final void playSonglist(JSONObject jsonObj) {
        String libPath = null;

        if (jsonObj.has("libpath")) {
            libPath = jsonObj.optString("libpath");

            if (libPath != null) {
                try {
                    libPath = URLDecoder.decode(libPath, "utf-8");
                    // A decoded libpath containing "新用户" records the current time under
                    // quku/new_user_test.
                    if (libPath.contains("新用户")) {
                        ConfigStore.setLong("quku", "new_user_test", System.currentTimeMillis(), false);
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    libPath = null;
                }
            }
        }

        final List<Music> list = parseMusicList(jsonObj);
        if (list == null || list.isEmpty()) {
            return;
        }

        // Path building: psrc "A" and libpath "B" give "A->B"; an empty psrc gives just "B"; an
        // empty libpath leaves "A".
        String psrcTmp = "";
        if (!TextUtils.isEmpty(psrc)) {
            psrcTmp = psrc;
        }
        if (!TextUtils.isEmpty(libPath)) {
            if (!TextUtils.isEmpty(psrcTmp)) {
                psrcTmp += "->";
            }

            psrcTmp += libPath;
        }

        for (Music music : list) {
            if (music != null) {
                music.psrc = psrcTmp;
            }
        }
        final String psrcTmp1 = psrcTmp;
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

            @Override
            public void onClickConnnet() {
                // lsrc is applied only once the user passes the network-limit dialog, just before
                // playback starts.
                TemporaryPlayListManager.getInstance().setPlayListLsrc(lsrc);
                // One song goes through playSingle with the whole list; several go to
                // downloadList.
                if (list.size() == 1) {
                    Music currentPlayingMusic = list.get(0);
                    MusicChargeManager.getInstance().playSingle(currentPlayingMusic, list);
                } else {
                    MusicChargeManager.getInstance().downloadList(list);
                }
            }
        });

        // Listeners are told a songlist was played right away, without waiting for the user's
        // answer to the network dialog.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LISTEN_SONGLIST, new ObserverCenter.ObserverCallback<PlayMusicListener>() {
            @Override
            public void call() {
                ob.playMusic();
            }
        });


        String pname = list.get(0).name;
        // The PLAY log uses the final path plus the first song's name and rid.
        BehaviorLogger.logBehavior("PLAY", 2, psrcTmp1 +
                        "->" + pname,
                list.get(0).rid, pname, "");
    }

    /**
     * Validates a new list name and, when it passes, creates the user list as a side effect;
     * callers rely on the list existing after a true result.
     */
    private boolean checkListName(String listName) {
        IListMgr.NameErrorType errorCode = UserManager.getListMgr().vaildListName(listName);
        // The name must pass the list manager's check and must not equal the default list's name.
        if (errorCode == IListMgr.NameErrorType.OK && isValidListName(listName)) {
            UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, listName);
            return true;
        } else {
            MineUtility.showNameErrorToast(errorCode, listName);
            return false;
        }
    }

    /**
     * Plays a radio built from dtid and dtname after the network-limit dialog; without both keys
     * nothing happens.
     */
    final void playRadio2(JSONObject jsonObj) {
        final RadioInfo radio = parseRadioInfo(jsonObj);
        if (radio == null) {
            return;
        }

        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                // The radio source path is psrc followed by the radio name, e.g. "A->Radio".
                String src = psrc + "->" + radio.getName();

                UserManager.getRadioControl().playRadio(radio.getRadioId(), radio.getName(), src);
            }
        });
    }

    /**
     * Rejects the default list's own name with a toast; any other name passes.
     */
    private boolean isValidListName(String listName) {
        if (ListType.LIST_DEFAULT.getListName().equals(listName)) {
            ToastUtils.show("请换一个名字吧~");
            return false;
        }
        return true;
    }

    /**
     * Plays the radio given by "id" and "name", with a path built from psrc and a decoded libpath
     * the same way as playSonglist.
     */
    final void playRadioWithLib(final JSONObject jsonObj) {
        String tmppsrc = "";
        String libPath = "";
        if (jsonObj.has("libpath")) {
            libPath = jsonObj.optString("libpath");
            if (libPath != null) {
                try {
                    libPath = URLDecoder.decode(libPath, "utf-8");
                    if (libPath.contains("新用户")) {
                        ConfigStore.setLong("quku", "new_user_test", System.currentTimeMillis(), false);
                    }
                } catch (Exception e) {
                    libPath = "";
                }
            }
        }

        if (!TextUtils.isEmpty(psrc))
            tmppsrc = psrc;
        if (!TextUtils.isEmpty(libPath)) {
            if (!TextUtils.isEmpty(tmppsrc)) {
                tmppsrc += "->";
            }
            tmppsrc += libPath;
        }
        final String temp = tmppsrc;
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                // id and name are read from the captured JSON at click time, after the user
                // confirms.
                UserManager.getRadioControl().playRadio(jsonObj.optInt("id"), jsonObj.optString("name"), temp);
            }
        });
    }

    /**
     * Resumes playback when the first parsed song is already the current one; otherwise starts it
     * through playSingle with the whole list as queue.
     */
    final void playSong(JSONObject jsonObj) {
        List<Music> list = parseMusicList(jsonObj);
        if (list == null || list.isEmpty()) {
            return;
        }

        Music currentMusic = list.get(0);
        Music nowPlaying = UserManager.getPlayControl().getNowPlayingMusic();
        if (nowPlaying != null && currentMusic.rid == nowPlaying.rid) {
            UserManager.getPlayControl().continuePlay();
        } else {
            MusicChargeManager.getInstance().playSingle(currentMusic, list);
        }
    }

    /**
     * Downloads "imgurl" into the small-picture cache unless it is already cached.
     */
    final void cacheSmallPic(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }

        final String imgurl = jsonObj.optString("imgurl");
        if (imgurl == null || TextUtils.isEmpty(imgurl.trim())) {
            AppLogger.logToDebugFile(TAG2, "没有获取到图片链接");

            return;
        }
        String path = CacheManager.getInstance().getPath("SMALLPIC_CACHE", imgurl);
        if (path == null || TextUtils.isEmpty(path.trim())) {
            // The download runs on a network thread only when isOnlyWifiConnect is false and a
            // network is available; otherwise nothing is fetched.
            if (!NetworkStateUtil.isOnlyWifiConnect() && NetworkStateUtil.isAvailable()) {
                ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
                    @Override
                    public void run() {
                        HttpRequest req = new HttpRequest();
                        // An 8000 ms timeout, and a failed or non-OK response, leave the cache
                        // untouched.
                        req.setTimeout(8000L);
                        HttpResult res = req.get(imgurl);
                        if (res == null || !res.isOk()) {
                            return;
                        }
                        CacheManager.getInstance().cache("SMALLPIC_CACHE", 3600, 168, imgurl, res.data);
                    }
                });
            }
        } else {
            AppLogger.logToDebugFile(TAG2, "has exist the pic");
        }
    }

    /**
     * Asks the user to turn on GPS; OK opens location settings, while the decline button still
     * requests a location, so the page gets feedback_location through locationListener either way.
     */
    private void showGpsDialog(Context context) {
        KwDialog dialog = new KwDialog(context);
        dialog.setTitle(cn.zenrevik.ixrovik.R.string.alert_warm_prompt);
        dialog.setMessage(cn.zenrevik.ixrovik.R.string.alert_open_gps);
        dialog.setOkBtn(cn.zenrevik.ixrovik.R.string.alert_go_open, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationSettings();
            }
        });
        dialog.setCancelBtn(cn.zenrevik.ixrovik.R.string.alert_no_thanks, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationHelper.requestLocation(MainActivity.getInstance(), locationListener);
            }
        });
        dialog.setCloseBtnVisible(false);
        dialog.show();
    }

    /**
     * Arms a one-shot flag when albumcd_TagStatus is "1" and clears it for any other value;
     * checkTagEvent consumes it.
     */
    final void setCdTagStatus(JSONObject jsonObj) {
        String statusStr = jsonObj.optString("albumcd_TagStatus");
        cdTagStatus = "1".equals(statusStr);
    }

    /**
     * Held so the camera and gallery listeners can dismiss the dialog that launched them.
     */
    private KwDialog photoDialog;

    /**
     * Clears the field after dismissing, so a second call is a no-op.
     */
    private void dismissPhotoDialog() {
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }
    }

    final void startFlowProxy() {
        KwFlowManager.getInstance(App.getInstance()).startProxy();
    }

    final void closeCurrentFragment() {
        FragmentNavigator.getInstance().close();
    }

    /**
     * Collects the parsed songs into a list; "listtitle" names an existing target, and without it
     * the user is asked to create one.
     */
    final void collectSongList(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }

        String title, pic, source, psrcTmp;
        source = null;
        title = "";
        pic = "";

        if (jsonObj.has("libpath")) {
            source = jsonObj.optString("libpath");
        }

        if (source != null) {
            try {
                // libpath is URL-decoded as UTF-8; an unsupported-encoding failure drops it so the
                // path stays plain psrc.
                source = URLDecoder.decode(source, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                source = null;
            }
        }

        if (jsonObj.has("listtitle")) {
            title = jsonObj.optString("listtitle");
        }// 列表标题

        if (jsonObj.has("listpic")) {
            pic = jsonObj.optString("listpic");
        }

        AppLogger.logToDebugFile("xsp", "psrc:" + source);
        AppLogger.logToDebugFile("xsp", "title:" + title);

        final List<Music> list = parseMusicList(jsonObj);
        psrcTmp = psrc;
        // Every song gets psrc, plus "->" and the decoded libpath when there is one.
        if (!TextUtils.isEmpty(source)) {
            psrcTmp += "->" + source;
        }
        if (list != null && list.size() > 0) {
            for (Music music : list) {
                if (music != null) {
                    music.psrc = psrcTmp;
                }
            }
            // Without a title the collection waits for the create-list prompt and uses the name
            // the user enters; with a title it happens immediately and is logged as COLLECT.
            if (TextUtils.isEmpty(title)) {
                final String picUrl = pic;
                MineUtility.createList(new MineUtility.CreateListListener() {

                    @Override
                    public void onCreateList(String listName) {
                        MineUtility.collectSongList(listName, list, MainActivity.getInstance(), false, picUrl);
                    }
                });
            } else {
                MineUtility.collectSongList(title, list, MainActivity.getInstance(), false, pic);
                BehaviorLogger.logBehavior("COLLECT", 1, psrcTmp + "->" + title, -1L, title, "");
            }
        }
    }

    /**
     * Stores an int under a key in the push provider's note table, deleting any row with that key
     * first so repeated saves replace the value.
     */
    private void saveNoteValue(String key, int value) {
        ContentResolver resolver = App.getInstance().getApplicationContext().getContentResolver();
        try {
            // Delete and insert are guarded separately, so a failed delete is logged and the
            // insert is still attempted.
            resolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, "key= '" + key + "'", null);
        } catch (Exception e) {
            AppLogger.logThrowable("PushHandler", e);
        }
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("intvalue", Integer.valueOf(value));
        try {
            Uri uri = resolver.insert(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, values);
            AppLogger.logInfo("PushHandler", "kwJavaScriptInterface Save " + key + " uri =" + uri.toString());

        } catch (Exception e) {
            AppLogger.logThrowable("PushHandler", e);
        }
    }

    /**
     * Sends {"code":0,"location":{latitude,longtitude}} to feedback_location, with both
     * coordinates as strings; the "longtitude" spelling is the key the page reads.
     */
    private void onLocationResult(LocationHelper.LocationInfo location) {
        double lat, lon;
        lat = lon = 0;
        if (location != null) {
            lat = location.latitude;
            lon = location.longitude;
            try {
                JSONObject jo = new JSONObject();
                jo.put("latitude", String.valueOf(location.latitude));
                jo.put("longtitude", String.valueOf(location.longitude));

                JSONObject json = new JSONObject();
                json.put("code", 0);
                json.put("location", jo);
                callJs("feedback_location", json.toString());

            } catch (Exception e) {
                AppLogger.logException(e);
                try {
                    JSONObject json1 = new JSONObject();
                    json1.put("code", 1);
                    callJs("feedback_location", json1.toString());
                } catch (JSONException e1) {
                    AppLogger.logException(e1);
                }

            }
            AppLogger.logToDebugFile(TAG2, "Latitude:" + lat + " Longitude:" + lon);
        } else {
            AppLogger.logToDebugFile(TAG2, "can not get location");
        }
    }

    /**
     * Logs a favourite event for every "rid" in "list"; the first malformed entry stops the loop,
     * and events already sent stay sent.
     */
    final void reportFavor(JSONObject jsonObj) {
        try {
            String rid;
            JSONArray array = jsonObj.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                rid = ((JSONObject) array.get(i)).getString("rid");
                LogUploader.sendLog(LogDef.FeeKind.RD_FAVOR_MUSIC.name(), "RID:" + rid, 0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps a CD task state to the page's three strings; Waiting counts as downloading, and every
     * other state is "not_download".
     */
    private String cdStateString(DownloadState state) {
        if (state == DownloadState.Finished) {
            return "has_downloaded";
        } else if (state == DownloadState.Downloading || state == DownloadState.Waiting) {
            return "is_downloading";
        }
        return "not_download";
    }

    /**
     * Turns a comment source code into its display name; unknown codes give null.
     */
    private static String sourceName(String type) {
        if ("z1".equals(type)) {
            return "专栏";
        } else if ("8".equals(type)) {
            return "歌单";
        } else if ("15".equals(type)) {
            return "单曲";
        } else if ("cd".equals(type)) {
            return "CD";
        }

        return null;
    }

    /**
     * Toggles the song in "我喜欢听": removes it when indexOfEx finds it, adds it otherwise, and
     * toasts the outcome.
     */
    final void toggleFavor(JSONObject jsonObj) {
        // The song is read from the top-level object itself, not from musiclist, so musicrid and
        // name must sit at the top level.
        Music music = parseMusic(jsonObj);
        if (music == null) {
            return;
        }
        music.psrc = psrc;
        MusicList list = UserManager.getListMgr().getList("我喜欢听");
        if (list != null) {
            int id = list.indexOfEx(music);
            if (id != -1) {
                // The unfavour or favour log is sent only when the individual-log config flag is
                // on and the rid is positive.
                if (ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true) && music != null && music.rid > 0) {
                    long rid = music.rid;
                    String na = music.name;
                    String ar = music.artist;
                    String al = music.album;
                    LogUploader.sendLog(LogDef.FeeKind.RD_UNFAVOR_MUSIC.name(), "RID:" + rid + "|NA:" + na + "|AR:" + ar + "|AL:" + al, 0);
                }
                UserManager.getListMgr().deleteMusic("我喜欢听", id);
                ToastUtils.show("取消歌曲喜欢成功");
            } else {
                if (ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true) && music != null && music.rid > 0) {
                    long rid = music.rid;
                    String na = music.name;
                    String ar = music.artist;
                    String al = music.album;
                    LogUploader.sendLog(LogDef.FeeKind.RD_FAVOR_MUSIC.name(), "RID:" + rid + "|NA:" + na + "|AR:" + ar + "|AL:" + al, 0);
                }
                UserManager.getListMgr().insertMusic("我喜欢听", music);
                ToastUtils.show("添加歌曲喜欢成功");
            }
        }
    }

    /**
     * Builds the pay request for songs that need buying: per song its auth result at play quality
     * for "play" or Q_LOW for "download"; any other action asserts and returns "".
     */
    private String buildPayJson(List<Music> list, String action, String ot) {
        if (list != null && list.size() > 0) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("action", action);
                JSONArray songs = new JSONArray();
                JSONArray albums = new JSONArray();
                List<Long> pids = new ArrayList<Long>();
                for (int i = 0; i < list.size(); i++) {

                    Music music = list.get(i);
                    // Songs without authInfo are skipped, so a list of only free or unchecked
                    // songs yields empty arrays.
                    if (music == null || music.authInfo == null) {
                        continue;
                    }
                    MusicAuthResult result = null;
                    if ("play".equalsIgnoreCase(action)) {
                        result = music.authInfo.getPlayAuthResult(QualityUtils.getPlayQuality());
                    } else if ("download".equalsIgnoreCase(action)) {
                        result = music.authInfo.getDownloadAuthResult(DownloadProxy.Quality.Q_LOW);
                    } else {
                        AssertUtils.check(false, "KwJavaScriptInterfaceEx [getJsonForPay] action is error");
                        return "";
                    }

                    switch (result.type) {
                        case SONG:
                        case SONG_VIP:
                        case VIP_BUY:
                            // Song-level results are added only with a positive price; id, bitrate
                            // and price are written as strings.
                            if (result.price > 0) {
                                JSONObject musicObj = new JSONObject();
                                musicObj.put("id", String.valueOf(music.rid));
                                musicObj.put("bitrate", String.valueOf(result.bitrate));
                                musicObj.put("pid", result.pid);
                                musicObj.put("price", String.valueOf(result.price));
                                songs.put(musicObj);
                            }
                            break;
                        case ALBUM:
                        case ALBUM_VIP:
                            // Album-level results are deduplicated by albumId through pids, so
                            // three priced songs from album 77 add one album entry.
                            if (result.albumPrice > 0 && result.albumId > 0 && !pids.contains(result.albumId)) {
                                pids.add(result.albumId);

                                JSONObject albumObj = new JSONObject();
                                albumObj.put("id", String.valueOf(result.albumId));
                                albumObj.put("bitrate", String.valueOf(result.albumBitrate));
                                albumObj.put("pid", result.albumPid);
                                albumObj.put("price", String.valueOf(result.albumPrice));
                                albums.put(albumObj);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // For "vip" only the songs array is returned; for other values the full object
                // with action, songs and albums.
                if ("vip".equals(ot)) {
                    return songs.toString();
                } else {
                    jsonObj.put("songs", songs);
                    jsonObj.put("albums", albums);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return jsonObj.toString();
        }
        return "";
    }

    /**
     * Builds a play pay request of albums only, with an empty songs array; albums without any
     * price entry are skipped.
     */
    private String buildAlbumPayJson(List<AlbumInfo> list) {
        if (list != null && list.size() > 0) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("action", "play");
                jsonObj.put("songs", new JSONArray());
                JSONArray albums = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    AlbumInfo info = list.get(i);
                    if (info == null || info.payInfo == null || info.payInfo.prices == null
                            || info.payInfo.prices.size() <= 0) {
                        continue;
                    }

                    JSONObject albumObj = new JSONObject();
                    albumObj.put("id", String.valueOf(info.payInfo.albumId));
                    String pid = "";
                    // The product id comes from the first package when there is one, otherwise
                    // from the first price; the price is always the first price entry's.
                    if (info.payInfo.packages != null && info.payInfo.packages.size() > 0 && info.payInfo.packages.get(0) != null) {
                        pid = info.payInfo.packages.get(0).productId;
                    }
                    if (TextUtils.isEmpty(pid) && info.payInfo.prices != null && info.payInfo.prices.size() > 0
                            && info.payInfo.prices.get(0) != null) {
                        pid = info.payInfo.prices.get(0).pid;
                    }
                    albumObj.put("pid", pid);
                    albumObj.put("price", String.valueOf(info.payInfo.prices.get(0).price));
                    albums.put(albumObj);
                }
                jsonObj.put("albums", albums);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return jsonObj.toString();
        }
        return "";
    }

    /**
     * Download variant of buildPayJson, using the low download quality and the full object shape.
     */
    private String downloadPayJson(List<Music> list) {
        return buildPayJson(list, "download", SONG_TYPE);
    }

    /**
     * Play variant of buildPayJson, using the current play quality and the full object shape.
     */
    private String playPayJson(List<Music> list) {
        return buildPayJson(list, "play", SONG_TYPE);
    }

    /**
     * "action" carries the ot string and "action_vip" the PayAction name; "" if building fails.
     */
    private String buildVipJson(PayAction action, String ot) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action", ot);
            jsonObj.put("action_vip", action.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonObj.toString();
    }

    /**
     * Requests a location when the GPS provider is enabled and otherwise shows the enable-GPS
     * dialog, falling back to the application context when there is no activity.
     */
    final void startGps() {
        Context context = MainActivity.getInstance();
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }
        try {
            AppLogger.logToDebugFile(TAG2, "get location");
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (locationEnabled) {
                AppLogger.logToDebugFile(TAG2, "locationEnabled");
                startGpsLocation();
            } else {
                AppLogger.logToDebugFile(TAG2, "locationDisabled");
                showGpsDialog(context);
            }
        } catch (Exception e) {
            AppLogger.logToDebugFile(TAG2, "get location error");
        }
    }

    /**
     * Builds a bottom sheet with one button per object in "item"; a click sends that item's own
     * JSON to the shared "jscallback".
     */
    final void showBottomDialog(JSONObject jsonObj) {
        KwDialog dialog = new KwDialog(MainActivity.getInstance());

        dialog.setTitleBarVisibility(View.GONE);

        JSONArray item = jsonObj.optJSONArray("item");
        // A missing item array shows a toast naming the action and shows no dialog.
        if (item == null) {
            ToastUtils.show("action = " + jsonObj.optString("action") + " illegal json!");
            return;
        }

        int length = item.length();
        List<DialogButtonInfo> buttonInfos = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject elementObj = item.optJSONObject(i);
            // Non-object entries are skipped, but buttons keep their original index i, so indices
            // can have gaps.
            if (elementObj != null) {
                JsCallbackClickListener listener = new JsCallbackClickListener(dialog);
                listener.setCallback(jsonObj.optString("jscallback"));
                listener.setData(elementObj.toString());
                DialogButtonInfo buttonInfo = new DialogButtonInfo(elementObj.optString("text"), listener, i);
                buttonInfos.add(buttonInfo);
            }
        }

        dialog.setupBottomVerticalButtons(buttonInfos);
        dialog.show();
    }

    public String getPsrc() {
        return psrc;
    }

    /**
     * Jumps to login tagged LOGIN_FROM_WEB only when AppInfo2.enabled is set; otherwise nothing
     * happens.
     */
    public void openMyPage() {
        if (AppInfo2.enabled) {
            LoginHelper.jumpToLogin(UserInfo.LOGIN_FROM_WEB, PsrcUtils.createPsrcInfo(psrc, -1));
        }
    }

    /**
     * Fetches the user's subscriptions and reports them to feedback_subscribe_status, or reports
     * "param error" at once when the request cannot be started.
     */
    public void getSubscribeStatus(JSONObject jsonObj) {
        AppLogger.logToDebugFile(TAG2, "subscribe : act=getStatus");
        if (!UserManager.getSubscribeMgr().getSubscribeUpdate(new KwJavaScriptInterfaceEx.SubscribeCallback() {

            @Override
            public void onSubscribeReturn(boolean ret, String act, List<SubscribeInfo> list) {
                // The reply is built by hand: {"ret":"ok","subscribe":[...]} on success,
                // {"ret":"fail","err":"network error"} otherwise.
                StringBuilder jsonStrBuff = new StringBuilder();
                jsonStrBuff.append("{");
                if (ret && list != null) {
                    jsonStrBuff.append("\"ret\":\"ok\"");

                    jsonStrBuff.append(",\"subscribe\":[");
                    boolean first = true;
                    for (SubscribeInfo sItem : list) {
                        if (!TextUtils.isEmpty(sItem.getType()) && !TextUtils.isEmpty(sItem.getId())) {
                            Map<String, String> jsonMap = new HashMap<>();
                            jsonMap.put("type", sItem.getType());
                            String id = sItem.getId();
                            // For "zhuanti" the stored id is really the url, so it goes into "url"
                            // with an empty "id"; every other type does the reverse.
                            if (sItem.getType().equals("zhuanti")) {
                                jsonMap.put("id", "");
                                jsonMap.put("url", id);
                            } else {
                                jsonMap.put("id", id);
                                jsonMap.put("url", "");
                            }
                            // first keeps commas only between entries, so skipped items leave no
                            // stray separators.
                            if (!first) {
                                jsonStrBuff.append(",");
                            }
                            first = false;
                            jsonStrBuff.append(new JSONObject(jsonMap).toString());
                        }
                    }
                    jsonStrBuff.append("]");

                    // The stored count is the full list size, including entries skipped for an
                    // empty type or id.
                    ConfigStore.setInt("", "quku_subscribe_count", list.size(), false);
                } else {
                    jsonStrBuff.append("\"ret\":\"fail\"");
                    jsonStrBuff.append(",\"err\":\"network error\"");
                }

                jsonStrBuff.append("}");
                try {
                    callJs("feedback_subscribe_status", jsonStrBuff.toString());
                    AppLogger.logToDebugFile(TAG2, "subscribe:" + jsonStrBuff);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        })) {
            Map<String, String> jsonMap = new HashMap<>();
            jsonMap.put("ret", "fail");
            jsonMap.put("err", "param error");
            try {
                callJs("feedback_subscribe_status", new JSONObject(jsonMap).toString());
                AppLogger.logToDebugFile(TAG2, "subscribe:" + new JSONObject(jsonMap).toString());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 弹出拍照和相册选择框
     */
    public void showPhotoDialog() {
        // Shows a two-button sheet, take photo or pick from the album, wired to takePhotoListener
        // and pickPhotoListener; without an activity it only logs.
        Context context = MainActivity.getInstance();
        if (context != null) {
            photoDialog = new KwDialog(context);
            photoDialog.setTitleBarVisibility(View.GONE);
            String[] titles = {context.getString(cn.zenrevik.ixrovik.R.string.alert_take_photo),
                    context.getString(cn.zenrevik.ixrovik.R.string.alert_photo_album)};
            View.OnClickListener[] listeners = {takePhotoListener, pickPhotoListener};
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.setupBottomVerticalButtons(titles, listeners);
            photoDialog.show();
        } else {
            AppLogger.logToDebugFile(TAG2, "getActivity error!");
        }
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Subscribes or unsubscribes a source for the page and decides whether push must be enabled
     * and whether a follow-up dialog is shown.
     */
    public void subscribe2(JSONObject jsonObj) {
        String act = jsonObj.optString("act");
        String type = jsonObj.optString("type");
        String tmpUrl = jsonObj.optString("url");
        String idstr = jsonObj.optString("id");
        String showDialog = jsonObj.optString("showdialog");

        AppLogger.logToDebugFile(TAG2,
                "subscribe : act=" + act + " typeStr=" + type + " url=" + tmpUrl + " idstr=" + idstr + " showDialog=" + showDialog);

        final SubscribeDialogListener subscribeInfo = new SubscribeDialogListener();
        // "choice" is treated as "zhuanti", and for "zhuanti" the id is the Base64 encoding of the
        // url rather than the page's id.
        if (type.equals("choice")) {
            type = "zhuanti";
        }
        if (type.equals("zhuanti")) {
            idstr = new String(Base64Coder.encode(tmpUrl));
        }

        // Any showdialog value other than "true" or "false" is treated as "false".
        if (!showDialog.equals("true") && !showDialog.equals("false")) {
            showDialog = "false";
        }

        subscribeInfo.action = act;
        subscribeInfo.type = type;
        subscribeInfo.id = idstr;
        subscribeInfo.url = tmpUrl;
        // Only "add" subscribes; every other act, not just "del", goes to the unsubscribe branch
        // below.
        if (act.equals("add")) {
            boolean isNeedPushMsg = SharedConfig.getBoolean(App.getInstance().getApplicationContext(), "need_push_msg", true);
            if (!Boolean.parseBoolean(showDialog)) {
                // With push off and no dialog requested, the user is asked to enable push first;
                // declining does nothing, and accepting enables push, subscribes and records the
                // key.
                if (!isNeedPushMsg) {
                    final String dialogType = type;
                    final String dialogId = idstr;
                    UIUtils.showSimpleDialog("订阅需要开启推送设置，是否开启?", "开启",
                            new UIUtils.SimpleDialogListener() {
                                @Override
                                public void onOKClick() {
                                    subscribeInfo.enablePush = true;
                                    subscribeInfo.showDialogFlag = false;
                                    subscribeInfo.onOKClick();
                                    String subscribedList = ConfigStore.getString("quku", "quku_subscribe_has_show_dialog", "");
                                    // Shown keys are stored as "(type:id)" concatenated in one
                                    // string, e.g. type "x" and id "42" give "(x:42)", and looked
                                    // up with indexOf.
                                    String subscribeKey = "(" + dialogType + ":" + dialogId + ")";
                                    if (subscribedList.indexOf(subscribeKey) < 0) {
                                        subscribedList += subscribeKey;
                                        ConfigStore.setString("quku", "quku_subscribe_has_show_dialog", subscribedList, false);
                                    }
                                }
                            });
                } else {
                    // With push already on, the subscription proceeds at once and the key is
                    // recorded.
                    subscribeInfo.enablePush = false;
                    subscribeInfo.showDialogFlag = false;
                    subscribeInfo.onOKClick();
                    // 开启过，就不用开启了
                    String subscribedList = ConfigStore.getString("quku", "quku_subscribe_has_show_dialog", "");
                    String subscribeKey = "(" + type + ":" + idstr + ")";
                    if (subscribedList.indexOf(subscribeKey) < 0) {
                        subscribedList += subscribeKey;
                        ConfigStore.setString("quku", "quku_subscribe_has_show_dialog", subscribedList, false);
                    }
                }
            } else {
                // When the page asks for a dialog, hasShowDialog tells whether this key was seen
                // before; the follow-up dialog is shown only on the first subscription of a key.
                String subscribedList = ConfigStore.getString("quku", "quku_subscribe_has_show_dialog", "");
                String subscribeKey = "(" + type + ":" + idstr + ")";
                boolean hasShowDialog = false;
                if (subscribedList.indexOf(subscribeKey) >= 0) {
                    hasShowDialog = true;
                }
                // Push is enabled only when it is currently off; the dialog flag depends on the
                // key history alone.
                if (!isNeedPushMsg) {
                    subscribeInfo.enablePush = true;
                    if (!hasShowDialog) {
                        subscribeInfo.showDialogFlag = true;

                        subscribedList += subscribeKey;
                        ConfigStore.setString("quku", "quku_subscribe_has_show_dialog", subscribedList, false);

                    }
                } else {
                    subscribeInfo.enablePush = false;
                    if (!hasShowDialog) {
                        subscribeInfo.showDialogFlag = true;

                        subscribedList += subscribeKey;
                        ConfigStore.setString("quku", "quku_subscribe_has_show_dialog", subscribedList, false);
                    }
                }
                subscribeInfo.onOKClick();
            }
        } else {// 表示取消订阅
            // Unsubscribing never changes the push setting.
            subscribeInfo.enablePush = false;
            subscribeInfo.onOKClick();
        }
    }

    /**
     * Carries one subscribe request from subscribe2 into SubscribeMgr; all fields must be set
     * before onOKClick runs.
     */
    class SubscribeDialogListener implements UIUtils.SimpleDialogListener {
        public String action, type, id, url;
        public boolean enablePush = false;
        public boolean showDialogFlag = false;

        @Override
        public void onOKClick() {
            // 是否要保存一个提示开启的标签
            if (enablePush) {
                SharedConfig.setBoolean(App.getInstance().getApplicationContext(), "need_push_msg", true);
                saveNoteValue("need_push_msg", 0);
            }
            if (!UserManager.getSubscribeMgr().subscribe(action, type, id, new KwJavaScriptInterfaceEx.SubscribeCallback() {
                @Override
                public void onSubscribeReturn(boolean ret, String act, List<SubscribeInfo> list) {
                    Map<String, String> jsonMap = new HashMap<String, String>();
                    jsonMap.put("ret", ret ? "ok" : "fail");
                    if (!ret) {
                        jsonMap.put("err", "network error");
                        // The act the manager returns decides the toast; "del" means unsubscribe
                        // and anything else subscribe.
                        ToastUtils.show(act.equals("del") ? "取消订阅失败" : "订阅失败");
                    } else {
                        ToastUtils.show(act.equals("del") ? "取消订阅成功" : "订阅成功");
                        if (!act.equals("del")) {
                            Context context = App.getInstance().getApplicationContext();
                            // After a successful subscribe the notification goes out with a dialog
                            // only when showDialogFlag was set.
                            if (showDialogFlag) {
                                ActivityHelper.notifySubscribeWithDialog(context, url);
                            } else {
                                ActivityHelper.notifySubscribe(context, url);
                            }
                        }
                        if (act.equals("del")) {
                            // The stored subscription count moves by one in either direction,
                            // starting from 0 when unset.
                            ConfigStore.setInt("", "quku_subscribe_count", ConfigStore
                                    .getInt("", "quku_subscribe_count", 0) - 1, false);
                        } else {
                            ConfigStore.setInt("", "quku_subscribe_count", ConfigStore
                                    .getInt("", "quku_subscribe_count", 0) + 1, false);
                        }
                    }
                    // The reply echoes the callback's act but the listener's own type, id and url.
                    jsonMap.put("act", act);
                    jsonMap.put("type", type);
                    jsonMap.put("id", id);
                    jsonMap.put("url", url);

                    try {
                        callJs("feedback_subscribe", new JSONObject(jsonMap).toString());
                        AppLogger.logToDebugFile(TAG2, "subscribe:" + new JSONObject(jsonMap).toString());
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            })) {
                // When subscribe refuses the request outright, the page gets "param error" with
                // the request echoed back.
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("ret", "fail");
                jsonMap.put("err", "param error");
                jsonMap.put("act", action);
                jsonMap.put("type", type);
                jsonMap.put("id", id);
                jsonMap.put("url", url);
                try {
                    callJs("feedback_subscribe", new JSONObject(jsonMap).toString());
                    AppLogger.logToDebugFile(TAG2, "subscribe:" + new JSONObject(jsonMap).toString());
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    /**
     * Reloads VIP package info 1.5 s later on the main thread, only while the VIP switch is on.
     */
    void loadVipInfo() {
        if (!MusicChargeUtils.isVipSwitchOn()) {
            return;
        }
        ObserverCenter.getInstance().runOnMainDelayed(1500, new ObserverCenter.Task2() {
            @Override
            public void call() {
                new AlbumPayAccessor(new AccessMusicPayListener() {
                    @Override
                    public void onSuccess(final List<VipUserInfo> vipList, List<Music> buyed, List<AlbumInfo> g) {
                        // The result is applied on the main thread; an empty or null list leaves
                        // user info unchanged and notifies nobody.
                        ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                if (vipList != null && vipList.size() > 0) {
                                    UserManager.getUserInfoMgr().setAllUserPackageInfo(vipList);
                                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_VIP, new ObserverCenter.ObserverCallback<VipObserver>() {
                                        @Override
                                        public void call() {
                                            ob.IVipMgrObserver_OnLoaded();
                                        }
                                    });
                                }
                            }
                        });
                    }

                    // Failures are ignored, so the page is not told.
                    @Override
                    public void onFail() {

                    }
                }).request(null);
            }
        });
    }

    /** Sends the number of unfinished downloads to the page's callback. */
    void loadData(JSONObject jsonObj) {
        callJs(jsonObj.optString("callback"), app.image.WxIxrovikBridge.getDownloadingCount());
    }

    /**
     * Sends download progress data to the page only while it has registered downloadCallback;
     * errors from the call are swallowed.
     */
    public void callDownloadCallback(String data) {
        if (TextUtils.isEmpty(downloadCallback))
            return;
        try {
            callJs(downloadCallback, data);
        } catch (Exception e) {
        }
    }

    /**
     * Fires albumcd_TagEventCallback once per armed flag and reports whether it fired; a second
     * call returns false until setCdTagStatus arms it again.
     */
    public boolean checkTagEvent() {
        if (cdTagStatus) {
            callJs("albumcd_TagEventCallback", null);
            cdTagStatus = false;
            return true;
        }

        return false;
    }

    /**
     * Opens a url in the page type named by "pagetype", after the network-limit dialog allows it.
     */
    void jumpWebPage(JSONObject jsonObj) {
        final String url = jsonObj.optString("url");
        final String title = jsonObj.optString("title");
        final String pagetype = jsonObj.optString("pagetype");
        // page_function defaults to "" when absent and is used only by the no-title, transparency
        // and default branches.
        final String function = jsonObj.has("page_function") ? jsonObj.optString("page_function") : "";
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                if (pagetype != null && pagetype.equals("special")) {
                    JumperUtils.JumpToWebFragment(url, title, psrc, false);
                } else if (pagetype != null && pagetype.equals("cd")) {
                    JumperUtils.JumpToCDFragment(url, title);
                } else if (pagetype != null && pagetype.equals("no_title")) {
                    LoginHelper.jumpToWebNoTitle(url, function, psrc);
                } else if (pagetype != null && pagetype.equals("transparency")) {
                    LoginHelper.jumpToWebNoTitle(url, function, psrc);
                } else if (pagetype != null && pagetype.equals("musicpay")) {
                    LoginHelper.jumpToPayWeb(url, title, "", psrc);
                } else {
                    LoginHelper.jumpToWeb(url, title, function, psrc);
                }
            }
        });
    }

    /**
     * Click handler for showBottomDialog buttons: sends its stored data to its callback, then
     * closes the dialog if it is still showing.
     */
    class JsCallbackClickListener implements View.OnClickListener {

        private String callbackName;
        private KwDialog dialog;
        private String data;

        JsCallbackClickListener(KwDialog dialog) {
            this.dialog = dialog;
        }

        void setCallback(String callbackName) {
            this.callbackName = callbackName;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            callJs(callbackName, data);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Plays the parsed list starting at "index" (default 0); an out-of-range index passes a null
     * starting song on to TemporaryPlayUtils.
     */
    protected void playOnlineList(JSONObject jsonObj) {
        List<Music> list = parseMusicList(jsonObj);
        if (list == null || list.isEmpty()) {
            return;
        }

        int index = jsonObj.optInt("index", 0);
        final Music currentMusic = index >= 0 && index < list.size() ? list.get(index) : null;

        // The source label is psrc when set, else the starting song's own psrc, else "".
        String src = !TextUtils.isEmpty(psrc) ? psrc : (currentMusic == null ? "" : currentMusic.psrc);
        TemporaryPlayUtils.playOnlineMusic(MainActivity.getInstance(), currentMusic, list, src, "", null);
    }

    /**
     * Turns one song object into Music; musicrid and name are required, otherwise null is returned
     * and the entry is skipped.
     */
    protected Music parseMusic(JSONObject musicObj) {
        if (musicObj != null && musicObj.has("musicrid") && musicObj.has("name")) {
            Music music = new Music();
            music.rid = musicObj.optLong("musicrid");

            if (musicObj.has("psrc")) {
                music.psrc = musicObj.optString("psrc");
            }
            music.name = musicObj.optString("name");
            music.album = musicObj.optString("album");
            music.artist = musicObj.optString("artist");
            music.formats = musicObj.optString("formats");

            music.audioId = musicObj.optString("audio_id");
            music.floatAdId = musicObj.optString("float_adid");
            // A song is disabled only when "online" is present and not 1; a missing key means
            // enabled.
            music.disable = musicObj.has("online") && musicObj.optInt("online", 0) != 1;
            music.kmark = musicObj.optInt("kmark");

            music.hasMv = (musicObj.optInt("hasmv", 0) == 1);
            // psrc ends as optString's value here, "" when the key is absent.
            music.psrc = musicObj.optString("psrc");
            // Video qualities are found in the pipe-separated formats, case-insensitively; a token
            // counts when it is surrounded by pipes or ends the string, e.g. "aac|mp4l|mp4" gives
            // "MP4L;MP4".
            String t = music.formats.toUpperCase();
            StringBuilder sb = new StringBuilder();
            if (t.contains("|MP4L|") || t.endsWith("|MP4L")) {
                sb.append("MP4L");
            }
            if (t.contains("|MP4|") || t.endsWith("|MP4")) {
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append("MP4");
            }
            if (t.contains("|MP4HV|") || t.endsWith("|MP4HV")) {
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append("MP4HV");
            }

            if (t.contains("|MP4UL|") || t.endsWith("|MP4UL")) {
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append("MP4UL");
            }
            if (t.contains("|MP4BD|") || t.endsWith("|MP4BD")) {
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append("MP4BD");
            }

            music.mvQuality = sb.toString();
            // An empty audio_id becomes "-1".
            if (TextUtils.isEmpty(music.audioId)) {
                music.audioId = "-1";
            }

            String pay = musicObj.optString("pay");

            int f = 0;
            try {
                if (!TextUtils.isEmpty(pay)) {
                    // pay is parsed as a long and cast to int, e.g. "5" gives 5; a non-numeric
                    // value leaves payFlag at 0.
                    long payLong = Long.parseLong(pay);
                    f = (int) payLong;
                }
            } catch (Exception e) {

            }

            music.payFlag = f;

            // isNewPay is set only when fpay is present, so otherwise it keeps Music's default.
            if (musicObj.has("fpay")) {
                music.isNewPay = (musicObj.optInt("fpay") == 1);
            }

            return music;
        }

        return null;
    }

    /** Detaches the bridge when its page closes; subclasses add their own cleanup. */
    public void release() {
        releaseRing();
    }

    @Override
    public void releaseRing() {
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERPIC, userPicObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_SHARE_CALLBACK, shareObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_WEB_JS_CALLBACK, jsCallbackObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_DOWNLOAD_CD, cdDownloadObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CHILD_HEADER, childHeaderObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_APP, appObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_WEB_HEADER, webHeaderObserver);
        super.releaseRing();
    }

    /**
     * Every page command is wrapped in an ActionDispatchTask, with the object passed in both
     * argument positions, and run through ObserverCenter.runSync.
     */
    protected void dispatchCall(JSONObject jsonObj) {
        ActionDispatchTask task = new ActionDispatchTask(this, jsonObj, jsonObj);
        ObserverCenter.getInstance().runSync(task);
    }

    /**
     * Tells the page to refresh its subscriptions by calling refreshCallback with no data, only
     * when one was set.
     */
    public void callSubscribeCallback() {
        if (TextUtils.isEmpty(refreshCallback))
            return;
        try {
            callJs(refreshCallback, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifySuccess() {

    }

    /**
     * Reports the stored callback name, with empty treated as none so callers test only for null.
     */
    @Override
    public String getWXCallBack() {
        if (TextUtils.isEmpty(wxCallback)) {
            return null;
        }
        return wxCallback;
    }

    /**
     * Builds a short login summary for the page, or "" when the feature is off, no one is logged
     * in, no page info exists or the login type is unrecognized.
     */
    public String getLoginInfo() {
        if (!AppInfo2.enabled) {
            return "";
        }

        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
            return "";
        }
        UserPageInfo userPageInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
        if (userPageInfo == null) {
            return "";
        }
        String logintype = "";
        // The four known login types map to "1", "5", "6" and "7"; any other type stops here with
        // "".
        if (UserPageInfo.LoginType.ACCOUNT == userPageInfo.getLoginType()) {
            logintype = "1";
        } else if (UserPageInfo.LoginType.THIRD_QQ == userPageInfo.getLoginType()) {
            logintype = "5";
        } else if (UserPageInfo.LoginType.THIRD_SINA == userPageInfo.getLoginType()) {
            logintype = "6";
        } else if (UserPageInfo.LoginType.THIRD_WX == userPageInfo.getLoginType()) {
            logintype = "7";
        } else {
            return "";
        }
        String secrectname = "";
        // The display name is the nickname when set, else the username, URL-encoded as UTF-8; with
        // both empty it stays "".
        try {
            if (!TextUtils.isEmpty(userPageInfo.getNickName())) {
                secrectname = StringUtils.urlEncode(userPageInfo.getNickName(), "UTF-8");
            } else if (!TextUtils.isEmpty(userPageInfo.getUserName())) {
                secrectname = StringUtils.urlEncode(userPageInfo.getUserName(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject jsonobj = new JSONObject();

        try {
            jsonobj.put("secrectname", secrectname);
            jsonobj.put("logintype", logintype);
            jsonobj.put("uid", userPageInfo.getUid());
            jsonobj.put("sid", userPageInfo.getSid());
            jsonobj.put("coin", userPageInfo.getCoin());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        AppLogger.logMessage(TAG2, "login info built, logintype:" + logintype);

        return jsonobj.toString();
    }

    /**
     * Like getLoginInfo, but starts from the stored user JSON and adds logintype at the top and
     * coin and shell inside "user" when that object exists.
     */
    public String getLoginInfoFull() {
        if (!AppInfo2.enabled) {
            return "";
        }

        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
            return "";
        }
        UserPageInfo userPageInfo = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
        if (userPageInfo == null) {
            return "";
        }
        String logintype = "";
        if (UserPageInfo.LoginType.ACCOUNT == userPageInfo.getLoginType()) {
            logintype = "1";
        } else if (UserPageInfo.LoginType.THIRD_QQ == userPageInfo.getLoginType()) {
            logintype = "5";
        } else if (UserPageInfo.LoginType.THIRD_SINA == userPageInfo.getLoginType()) {
            logintype = "6";
        } else if (UserPageInfo.LoginType.THIRD_WX == userPageInfo.getLoginType()) {
            logintype = "7";
        } else {
            return "";
        }

        try {
            // A stored user JSON that fails to parse ends in "".
            JSONObject jsonobj = new JSONObject(userPageInfo.getUserJson());
            jsonobj.put("logintype", logintype);
            JSONObject userJson = jsonobj.optJSONObject("user");
            if (userJson != null) {
                userJson.put("coin", userPageInfo.getCoin());
                userJson.put("shell", userPageInfo.getShell());
            }
            AppLogger.logMessage(TAG2, "full login info built, logintype:" + logintype);

            return jsonobj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public void jsCallNative(String jsonStr) {
        AppLogger.logToDebugFile(TAG2, "jsCallNative: " + jsonStr);

        JSONObject jsonobj = null;

        try {
            jsonobj = new JSONObject(jsonStr);
        } catch (JSONException jsonException) {
            AppLogger.logToDebugFile(TAG2, "jsCallNative Json格式错误 : " + jsonException.getMessage());
            jsonException.printStackTrace();
        } catch (Exception e) {
        }

        // Malformed JSON is logged and dropped, so the page gets no reply for it.
        if (jsonobj != null)
            dispatchCall(jsonobj);
    }

    /**
     * Sends getLoginInfo to the waiting page once a login succeeds ("1") and forgets the callback
     * so it fires once.
     */
    public void callLoginStatusCallback(String result) {
        if ("1".equals(result) && !TextUtils.isEmpty(loginStatusCallback)) {
            callJs(loginStatusCallback, getLoginInfo());
            loginStatusCallback = null;
        }
    }

    /**
     * Reports a login result to up to three page callbacks; none of them is cleared afterwards.
     */
    public void loginCallbacks(String result) {
        if (!TextUtils.isEmpty(loginCallback)) {
            try {
                // loginCallback gets the raw result string.
                callJs(loginCallback, result);
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(vipLoginCallback)) {
            try {
                final JSONObject a = new JSONObject();
                a.put("result", result);
                // uid and uname are added only for a successful login ("1"); the reply is sent one
                // second later on the main thread.
                if ("1".equals(result)) {
                    a.put("uid", String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()));
                    a.put("uname", UserManager.getUserInfoMgr().getUserInfo().getUserName());
                }

                ObserverCenter.getInstance().runOnMainDelayed(1000, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        callJs(vipLoginCallback, a.toString());
                    }
                });
            } catch (Exception e) {
            }
        }
        // userInfoCallback always receives result "success" with the current user's fields; if
        // there is no user, the exception is swallowed and nothing is sent.
        if (!TextUtils.isEmpty(userInfoCallback)) {
            try {
                JSONObject a = new JSONObject();
                a.put("result", "success");
                a.put("uid", String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()));
                a.put("uname", UserManager.getUserInfoMgr().getUserInfo().getUserName());
                a.put("pic", UserManager.getUserInfoMgr().getUserInfo().getAvatarUrl());
                a.put("devid", DisplayUtils.getDeviceId());
                a.put("sid", UserManager.getUserInfoMgr().getUserInfo().getSessionId());
                callJs(userInfoCallback, a.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shares a web page, a picture or a simple card depending on "type" and "useSimple", then logs
     * the share.
     */
    void shareWeb(JSONObject jsonObj) {
        String title = jsonObj.optString("title");
        String link = jsonObj.optString("url");
        String content = jsonObj.optString("weibo");
        content = "分享网页：" + content + "(@悦耳书屋)";
        String weixinTitle = jsonObj.optString("qqspace");
        String weixinContent = jsonObj.optString("wxmsg");
        String wxDes = jsonObj.optString("wxdes");
        String imageurl = jsonObj.optString("imgurl");
        String shareContent = jsonObj.optString("content");
        String useSimple = jsonObj.optString("useSimple");
        // A non-empty link always gets the whichApp parameter before sharing.
        if (!TextUtils.isEmpty(link)) {
            // url后面加入 whichApp=ixrovik
            link = ShareUtils.addShareUrlParam(link, "whichApp", "ixrovik");
        }

        String shareType = jsonObj.optString("type");
        // Picture shares decode "imgbase64" into a Bitmap; a null decode returns before the share
        // log, and running out of memory skips the share.
        if ("picture".equals(shareType)) {
            Bitmap bitmap = null;
            try {
                byte[] decodedByte = Base64Coder.decode(jsonObj.optString("imgbase64"));
                if (decodedByte == null)
                    return;
                bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                ShareMsgInfo info = new ShareMsgInfo(TextUtils.isEmpty(title) ? "" : title, "", null, null);
                info.setWeiboText("分享图片：" + jsonObj.optString("weibo") + "(@悦耳书屋)");
                info.setQzoneText("");
                info.setWxText("");
                info.setWxDesc("");
                ShareUtils.getInstance().shareImg(bitmap, false, -1, MainActivity.getInstance(), info, null);
            } catch (OutOfMemoryError e) {

            }
        } else if (!TextUtils.isEmpty(useSimple) && "1".equals(useSimple)) {
            String displayurl = jsonObj.optString("dataUrl");
            String simpleImageUrl = jsonObj.optString("imageurl");
            // A url not starting with "http:" gets that prefix, so a protocol-relative address
            // becomes a full one.
            if (!simpleImageUrl.startsWith("http:"))
                simpleImageUrl = "http:" + simpleImageUrl;
            // The simple share location is 1 by default, 2 for "music" and 3 for "vedio", matched
            // case-insensitively and spelled as the page sends it.
            int location = 1;
            if ("music".equalsIgnoreCase(shareType))
                location = 2;
            else if ("vedio".equalsIgnoreCase(shareType))
                location = 3;
            SimpleShareUtils.share(link, displayurl, weixinContent, wxDes, content, weixinTitle, simpleImageUrl, location);
        } else {
            // The full share takes wxmsg, content, link, the weibo text, wxdes and qqspace in that
            // order, tagged with share-from 145.
            ShareMsgInfo info = new ShareMsgInfo(weixinContent, shareContent, link, "", content, wxDes, weixinTitle);
            info.setShareFrom(145);
            info.setImageUrl(imageurl);
            ShareUtils.getInstance().shareMsgInfo(info, false);
        }
        BehaviorLogger.logBehavior("SHARE", 15,
                psrc + "->" + weixinContent, -1L, weixinContent, link);
    }

    /**
     * Hands the "package" value to JumperUtils to launch another app.
     */
    void openApp(JSONObject jsonObj) {
        String packageName = jsonObj.optString("package");
        JumperUtils.JumpToApp(packageName);
    }

    /**
     * Downloads the parsed songs: a single song directly, with behavior and pay-track logs;
     * several go through isListVip.
     */
    protected void downloadMusicList(JSONObject jsonObj) {
        final List<Music> list = parseMusicList(jsonObj);
        if (list == null || list.isEmpty()) {
            return;
        }

        if (list.size() == 1) {
            Music music = list.get(0);
            MineUtility.downloadMusic(music);
            if (music != null) {
                BehaviorLogger.logBehavior("DOWNLOAD", 2,
                        music.psrc + "->" + music.name, music.rid, music.name, "");
            }

            // The pay-track flag is "1" only when the VIP switch is on and the song is not free.
            PayTrackLogger.logMusicPay(music, "网页音乐包", "DOWNLOAD_CLICK", "SINGLE_DOWNLOAD",
                    MusicChargeUtils.isVipSwitchOn() && !music.isFree() ? "1" : "0");
        } else {
            MusicChargeManager.getInstance().isListVip(list, -1);
        }
    }

    /**
     * Tells every pay observer, synchronously, that a purchase for playback succeeded, passing
     * null songs and albums.
     */
    void buyCallback(String cmd) {

        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {
            @Override
            public void call() {
                ((KwPayObserver) ob).IKwPay_BuyMusics_Success(null, null, UsageKind.PLAY, false);
            }
        });
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        camera = null;
    }

    /**
     * Sends the state of every CD download as {"AlbumId_<id>":state}, e.g. album 12 finished gives
     * {"AlbumId_12":"has_downloaded"}.
     */
    public void notifyCdState() {
        try {
            List<CDAlbumTask> taskList = UserManager.getCdDownloadMgr().getAllTasks();
            JSONObject jsonObj = new JSONObject();
            for (CDAlbumTask task : taskList) {
                jsonObj.put("AlbumId_" + task.getAlbum().getId(), cdStateString(task.state));
            }
            callJs("getCdStateCallback", jsonObj.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Forwards an event to callbackName when it has no cmd, when no filters are set, or when cmd
     * matches a filter; e.g. filters [play, pause] drop cmd "stop".
     */
    public void callbackByCmd(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }

        String cmd = jsonObj.optString("cmd");
        if (TextUtils.isEmpty(cmd)) {
            callJs(callbackName, jsonObj.toString());
            return;
        }

        if (cmdFilters == null || cmdFilters.length == 0) {
            callJs(callbackName, jsonObj.toString());
            return;
        }

        for (String key : cmdFilters) {
            if (cmd.equals(key)) {
                callJs(callbackName, jsonObj.toString());
                return;
            }
        }
    }

    public void setUserInfoCallback(String callback) {
        this.userInfoCallback = callback;
    }

    /**
     * Shares right away unless needconfirm is "1", in which case the share waits for the user's OK
     * and cancel does nothing.
     */
    public void confirmAndShare(final JSONObject json) {

        String str = json.optString("needconfirm");
        if ("1".equals(str)) {
            UIUtils.showSimpleDialog("悦耳书屋", "让朋友第一时间听到来自现场的声音", "好，分享", "取消", new UIUtils.SimpleDialogListener() {
                @Override
                public void onOKClick() {
                    shareWeb(json);
                }
            }, null);
        } else {
            shareWeb(json);
        }
    }

    /**
     * Requests one location through LocationHelper; the answer arrives in locationListener.
     */
    public void startGpsLocation() {
        AppLogger.logToDebugFile(TAG2, "getGPSLocation()");
        LocationHelper.requestLocation(MainActivity.getInstance(), locationListener);
    }

    /**
     * Keeps the page-load observer for the host; this class does not call it.
     */
    public void setLoadObserver(ShowLoadObserver l) {
        loadObserver = l;
    }

    public void setLsrc(String s) {
        lsrc = s;
    }

    /**
     * psrc prefixes the source path of most plays, jumps, shares and logs issued from this bridge.
     */
    public void setPsrc(String s) {
        psrc = s;
    }

    /**
     * 供子类处理额外的动作
     */
    protected void onCallbackHook(String action, JSONObject jsonObj) {
    }

    /**
     * Play list source applied by playSonglist just before playback.
     */
    private String lsrc;

    /**
     * A null location sends {"code":1} to feedback_location; a real one goes through
     * onLocationResult.
     */
    private LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {

        @Override
        public void onLocationChanged(LocationHelper.LocationInfo location) {
            if (location != null) {
                onLocationResult(location);
            } else {
                AppLogger.logToDebugFile(TAG2, "getGPSLocation()::::::::::location null");
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", 1);
                    callJs("feedback_location", json.toString());
                } catch (JSONException e) {
                    AppLogger.logException(e);
                }
            }
        }
    };

    /**
     * Turns forwarding of play events to the page on or off.
     */
    public void setPlayControlOn(boolean b) {
        playControlOn = b;
    }

    /**
     * Off by default, so pages receive selectPlayListSong only after setPlayControlOn(true).
     */
    protected boolean playControlOn = false;
    /**
     * On each play event, while enabled, sends the now-playing rid to selectPlayListSong, or 0
     * when nothing is playing.
     */
    protected PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Play() {
            if (!playControlOn)
                return;
            try {
                Music music = UserManager.getPlayControl().getNowPlayingMusic();
                JSONObject object = new JSONObject();
                object.put("musicid", music != null ? music.rid : 0L);
                callJs("selectPlayListSong", object.toString());
            } catch (JSONException e) {

            }
        }
    };

    /**
     * Reports share results to the page, but only while an X5WebFragment is the top fragment; any
     * such fragment counts, not only this bridge's own.
     */
    private ShareCallback shareObserver = new ShareCallback() {

        @Override
        public void onShareSuccess() {
            if (!(FragmentNavigator.getInstance().getTopFragment() instanceof X5WebFragment)) {
                // 注意不是这个页面的分享, 就都不处理.
                return;
            }
            // Success notifies shareSuccessCallback when set and also raises the shareSuccess
            // event; failure raises only shareFail.
            if (shareSuccessCallback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", "success");
                    callJs(shareSuccessCallback, json.toString());
                } catch (Exception e) {
                }
            }
            dispatchEvent("shareSuccess", null);
        }

        @Override
        public void onShareFail() {
            if (!(FragmentNavigator.getInstance().getTopFragment() instanceof X5WebFragment)) {
                // 注意不是这个页面的分享, 就都不处理.
                return;
            }
            dispatchEvent("shareFail", null);
        }
    };

    /**
     * A successful child picture upload sends its path to listCallback; failures are not reported.
     */
    private ChildPicObserver childHeaderObserver = new ChildPicObserver() {
        @Override
        public void IChildPicMgrObserver_Completed(boolean isSuccess, String path) {
            if (isSuccess) {
                sendToListCallback(path);
            }
        }
    };

    /**
     * Relays a callback name and arguments posted by other parts of the app straight into this
     * page.
     */
    private JsCallbackObserver jsCallbackObserver = new JsCallbackObserver() {
        @Override
        public void onJSCallBack(String callBack, String args) {
            callJs(callBack, args);
        }
    };

    /**
     * Pushes each network change to the page's netWorkStateChange function.
     */
    private AppObserver appObserver = new AppObserver() {
        @Override
        public final void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
            String json = buildNetworkState(isConnected, isWifi);
            callJs("netWorkStateChange", json);
        }
    };
    /**
     * State and list changes resend the full CD state map; progress changes are ignored.
     */
    private DownloadCdObserver cdDownloadObserver = new DownloadCdObserver() {

        @Override
        public void IDownloadObserver_OnStateChanged(CDAlbumTask task) {
            notifyCdState();
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(CDAlbumTask task) {
        }

        @Override
        public void IDownloadObserver_OnListChanged(int serviceType) {
            notifyCdState();
        }
    };
    /**
     * One-shot flag armed by setCdTagStatus and consumed by checkTagEvent.
     */
    private boolean cdTagStatus = false;

    /**
     * Has the same signature as the SubscribeCallback used by getSubscribeStatus and
     * SubscribeDialogListener.
     */
    public interface SubscribeReturnCallback {
        void onSubscribeReturn(boolean ret, String act, List<SubscribeInfo> list);
    }

    /**
     * Starts the camera writing to a timestamped .jpg; the name is stored under pic_temp_web_h5 so
     * it outlives this click.
     */
    View.OnClickListener takePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            Uri uri = FileUtils.getUriForFile(v.getContext(), new File(AppPathProvider.getDirectory(9), fileName));
            ConfigStore.setString("", "pic_temp_web_h5", fileName, false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Without an app able to handle the capture intent, a toast is shown and nothing
            // launches.
            if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, 65536) == null) {
                ToastUtils.show("请先安装相机");
                dismissPhotoDialog();
                return;
            }
            FragmentActivity activity = MainActivity.getInstance();
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
            // The sheet is closed on every path, whether or not an activity was available to
            // launch from.
            dismissPhotoDialog();
        }
    };

    /**
     * Opens a picker for any image type; with no app to handle it, a toast is shown and the sheet
     * closes.
     */
    View.OnClickListener pickPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent, 65536) == null) {
                ToastUtils.show("请先安装相册");
                dismissPhotoDialog();
                return;
            }
            FragmentActivity activity = MainActivity.getInstance();
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
            dismissPhotoDialog();
        }
    };

    /**
     * Source path prefix shared by this class and subclasses; set through setPsrc.
     */
    protected String psrc;

    /**
     * The string it receives is used as the callback name for get_dev_info: on success the reply
     * is posted to the main thread, on failure it is sent on the calling thread.
     */
    TempUserPayMgr.TempUserCallback deviceInfoObserver = new TempUserPayMgr.TempUserCallback() {
        @Override
        public void onSuccess(final String a) {
            ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    String devInfo = get_dev_info();
                    callJs(a, devInfo);
                }
            });
        }

        @Override
        public void onFail(String a) {
            String devInfo = get_dev_info();
            callJs(a, devInfo);
        }
    };

    /**
     * Handles header picture results for actions 51 and 52 only, sending the bitmap as base64 with
     * success "1" to takePhotoCallback; isCompleted is not checked.
     */
    WebHeaderObserver webHeaderObserver = new WebHeaderObserver() {

        @Override
        public void L4(boolean isCompleted, Bitmap bt, int action) {
            switch (action) {
                case 51:
                case 52:
                    if (!TextUtils.isEmpty(takePhotoCallback)) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("data", StringUtils.bitmapToBase64(bt));
                            jsonObj.put("success", "1");
                            callJs(takePhotoCallback, jsonObj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

}
