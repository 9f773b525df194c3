/*
 * Connects a WebView page with native features. The page calls the methods marked
 * @JavascriptInterface (ring preview, device info, title, commands and error-page detection).
 * Native code replies through nativeCallJavascript, which builds a "javascript:" URL and loads it
 * in the WebWindow's WebView. Ring preview state is held in mutable flags (mIsNew, replay, repase,
 * ringplaystate) that StartRingplayer, the player's listeners and the release methods all read and
 * write, and each change is pushed to the page as a ReSetPlayer call. StartRecorder sets the
 * recording paths that StartMediaPlayer and uploadFile later read, so it has to run first, and
 * their results go back to the page through feedback_h5_record.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AudioRecorder;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.ui.mine.UserSignManager;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.ring.IRingPlayControl;
import cn.zenrevik.ui.ring.RingPlayControlImpl;
import cn.zenrevik.ui.ring.RingPlayer;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.WebFragment;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.user.social.SocialUtils;
import app.vip.charge.MusicChargeUtils;
import app.core.mod.manager.UserManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class KwJavaScriptInterface {
    private static final String CHARSET = "utf-8";
    /**
     * Static, so it is shared by every instance. setMusic writes it, and getRingplaystate and
     * sendmessage read it as the "rindid" key and the "RD" log field.
     */
    public static String RingId = "";
    private static final String TAG = "KwJavaScriptInterface";
    private static final int TIME_OUT = 10000;
    public static boolean dralogishow = true;
    public static String fromsource = "";
    /**
     * Script that passes the first h1 element's inner HTML to webSource through the page's bridge
     * object. Its try/catch keeps pages without an h1 from raising a script error.
     */
    public static final String httpStatusCodeJS = "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";
    static String provider = "";
    private AudioRecorder mAudioUtil;
    /**
     * Chosen once by StartRecorder and kept for the life of the instance. The next three fields
     * are rebuilt for each new recording and share one timestamp stem.
     */
    private String mPathDirectory;
    private String mPathFileName;
    private String mPathMp3;
    private String mPathRaw;
    /**
     * Obtained together with ringPlayer in StartRingplayer, and cleared together with it in
     * Releace, so either both are set or both are null.
     */
    public IRingPlayControl mplayer;
    private MediaPlayer myPlayer;
    public RingPlayer ringPlayer;
    protected WebWindow webWindow = null;
    public boolean resetplay = false;
    public boolean resorce = true;
    public String key = "";
    /**
     * True means the next StartRingplayer call starts a fresh playRing instead of toggling pause
     * and resume. Releace and ReleacePlayer set it back to true.
     */
    public boolean mIsNew = true;
    public int state = 0;
    /**
     * Set when a ring finishes so the next StartRingplayer call restarts playback the same way a
     * first call does.
     */
    public boolean replay = false;
    /**
     * False marks a pause made through StartRingplayer. onPrepared then resets the player instead
     * of reporting a state to the page.
     */
    public boolean repase = true;
    /**
     * Holds the value last passed to ChangeWebplayer. The code here only ever sends "1" or "2".
     */
    public String ringplaystate = "";
    public String ringwebplayerid = "";
    private boolean isVipPayFinished = false;

    public KwJavaScriptInterface() {
    }

    /**
     * Any argument other than "0" logs "PVD:<provider>|LFS:<fromsource>". "0" logs the FS field
     * plus RingId instead, e.g. provider "a", fromsource "b", RingId "9" gives "PVD:a|FS:b|RD:9".
     * The line is sent under the CaiLing_ring fee kind.
     */
    public static void sendmessage(String paramString) {
        StringBuilder localStringBuilder = new StringBuilder(128);
        if (!"0".equals(paramString)) {
            localStringBuilder.append("PVD:" +provider+ "|LFS:" +fromsource+"");
        } else {
            localStringBuilder.append("PVD:" +provider+ "|FS:" +fromsource+ "|RD:" +RingId+ "");
        }
        LogUploader.sendLog(FeeSettings.FeeKind.CaiLing_ring.name(), localStringBuilder.toString(), 0);
    }

    /**
     * Shows the Wi-Fi limit dialog. The listener forwards option 0 to the given connect callback
     * only when that callback is non-null, so a null callback just closes the dialog.
     */
    public static void showWifiOnlyDialog(Context paramContext, final OnClickConnectListener paramOnClickConnectListener) {
        BitmapChecker.reset();
        final UIUtils.WifiLimitDialogListener listener = new UIUtils.WifiLimitDialogListener() {
            public void WifiLimitDialogListener_OnClick(int paramAnonymousInt) {
                // 0 continues on the current network, 1 opens the mine page
                switch (paramAnonymousInt) {
                    case 0:
                        if (paramOnClickConnectListener != null) {
                            paramOnClickConnectListener.onClickConnect();
                        }
                        return;
                    case 1:
                        JumperUtils.JumpToMine();
                        return;
                    default:
                        return;
                }
            }
        };
        UIUtils.showWifiLimitDialog(paramContext, listener);
    }

    /**
     * Stores the new state first, because ReSetRingplayer serializes the field rather than the
     * argument.
     */
    public void ChangeWebplayer(String paramString) {
        ringplaystate = paramString;
        ReSetRingplayer();
    }

    public void ReSetRingplayer() {
        // The JSON is built now, on the calling thread, so the task sends this snapshot even if
        // ringplaystate changes before the task runs.
        final String str = getRingplaystate();
        // StartRingplayer runs on the script bridge thread; the WebView takes calls on the main thread only.
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
            @Override
            public void call() {
                try {
                    nativeCallJavascript("ReSetPlayer", str);
                } catch (Exception localException) {
                    AppLogger.logException(localException);
                }
            }
        });
    }

    /**
     * Builds the same payload as getRingplaystate but uses the instance's ringwebplayerid instead
     * of the static RingId. It falls back to "{}" when serialization fails.
     */
    public void ReSetwebplayer() {
        String localObject1 = null;
        HashMap<String, String> localHashMap1 = new HashMap();
        localHashMap1.put("rindid", this.ringwebplayerid);
        localHashMap1.put("ringplaystate", this.ringplaystate);
        try {
            JSONObject localObject2 = new JSONObject(localHashMap1);
            localObject1 = localObject2.toString();
        } catch (Exception ex) {
        }
        if (localObject1 == null) {
            localObject1 = "{}";
        }
        try {
            nativeCallJavascript("ReSetPlayer", localObject1);
        } catch (Exception localException) {
            AppLogger.logException(localException);
        }
    }

    /**
     * Resets the flags so the next StartRingplayer call starts from playRing again. The player is
     * released and the shared UserManager reference cleared only when mplayer is set, which relies
     * on StartRingplayer setting ringPlayer at the same moment.
     */
    public void Releace() {
        mIsNew = true;
        resetplay = true;
        repase = true;
        if (mplayer != null) {
            ringPlayer.release();
            mplayer = null;
            ringPlayer = null;
            UserManager.ringPlayControl = null;
        }
    }

    /**
     * Resets the same flags as Releace but keeps the player and its listeners for the next play,
     * so the next playRing reuses them. Restoring repase here ends the pause that onPrepared
     * reacted to.
     */
    public void ReleacePlayer() {
        this.mIsNew = true;
        this.resetplay = true;
        this.repase = true;
        if (this.ringPlayer != null) {
            this.ringPlayer.reset();
        }
    }

    /**
     * Plays back the last recording. It does nothing when no mp3 path exists yet or a playback is
     * already running. The page is sent playStatus "-1" on error, "0" when prepared and starting,
     * and "1" on completion.
     */
    public void StartMediaPlayer() {
        if (TextUtils.isEmpty(this.mPathMp3)) {
            return;
        }
        if ((this.myPlayer != null) && (this.myPlayer.isPlaying())) {
            return;
        }
        if (this.myPlayer == null) {
            this.myPlayer = new MediaPlayer();
        }
        try {
            // reset() brings a reused player back to the idle state, which setDataSource requires.
            this.myPlayer.reset();
            this.myPlayer.setDataSource(this.mPathMp3);
            this.myPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning true tells MediaPlayer the error is handled, so the completion
                // listener does not also fire. Nulling myPlayer makes the next call create a fresh
                // player.
                public boolean onError(MediaPlayer paramAnonymousMediaPlayer, int paramAnonymousInt1, int paramAnonymousInt2) {
                    paramAnonymousMediaPlayer.stop();
                    paramAnonymousMediaPlayer.release();
                    KwJavaScriptInterface.this.myPlayer = null;
                    try {
                        JSONObject localJSONObject = new JSONObject();
                        localJSONObject.put("action", "playStatus");
                        localJSONObject.put("status", "-1");
                        localJSONObject.put("platform", "android");
                        KwJavaScriptInterface.this.nativeCallJavascript("feedback_h5_record", localJSONObject.toString());
                    } catch (Exception localException) {
                        AppLogger.logException(localException);
                    }
                    return true;
                }
            });
            this.myPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer paramAnonymousMediaPlayer) {
                    try {
                        JSONObject localJSONObject = new JSONObject();
                        localJSONObject.put("action", "playStatus");
                        localJSONObject.put("status", "0");
                        localJSONObject.put("platform", "android");
                        KwJavaScriptInterface.this.nativeCallJavascript("feedback_h5_record", localJSONObject.toString());
                    } catch (Exception localException) {
                        AppLogger.logException(localException);
                    }
                    KwJavaScriptInterface.this.myPlayer.start();
                }
            });
            this.myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Releases and clears the player after each playback, so every later
                // StartMediaPlayer call builds a new one.
                public void onCompletion(MediaPlayer paramAnonymousMediaPlayer) {
                    KwJavaScriptInterface.this.myPlayer.stop();
                    KwJavaScriptInterface.this.myPlayer.release();
                    KwJavaScriptInterface.this.myPlayer = null;
                    try {
                        JSONObject localJSONObject = new JSONObject();
                        localJSONObject.put("action", "playStatus");
                        localJSONObject.put("status", "1");
                        localJSONObject.put("platform", "android");
                        KwJavaScriptInterface.this.nativeCallJavascript("feedback_h5_record", localJSONObject.toString());
                        return;
                    } catch (Exception localException) {
                        AppLogger.logException(localException);
                    }
                }
            });
            this.myPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records into a KWRECORDERS folder, under external storage when it is mounted and under the
     * app's files directory otherwise.
     */
    public void StartRecorder() {
        if (TextUtils.isEmpty(this.mPathDirectory)) {
            if (Environment.getExternalStorageState().equals("mounted")) {
                this.mPathDirectory = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/KWRECORDERS");
            } else {
                this.mPathDirectory = (MainActivity.getMainActivity().getFilesDir().getAbsolutePath() + "/KWRECORDERS");
            }
        }
        File localFile = new File(this.mPathDirectory);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        // Runs only when no recorder is active. It empties the folder of earlier recordings (the
        // flag false keeps the folder itself) and names the new files with a 14-digit timestamp
        // stem. Calling again while recording reuses the recorder and calls start again.
        if (this.mAudioUtil == null) {
            deleteFolderFile(this.mPathDirectory, false);
            this.mPathFileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Long.valueOf(System.currentTimeMillis()));
            this.mPathRaw = (this.mPathDirectory + File.separator + this.mPathFileName + ".raw");
            this.mPathMp3 = (this.mPathDirectory + File.separator + this.mPathFileName + ".mp3");
            this.mAudioUtil = new AudioRecorder(MainActivity.getMainActivity(), this.mPathRaw, this.mPathMp3);
        }
        this.mAudioUtil.start();
    }

    /**
     * On a first call, or after a ring has completed, this starts playback of the given ring.
     * Otherwise it toggles on the player state: state 2 pauses, state 1 resumes and reports "1",
     * and any other state does nothing.
     */
    @JavascriptInterface
    public void StartRingplayer(final String paramString) {

        // Without a network it shows a toast and reports "2", so the page leaves its playing
        // state; the flags stay unchanged.
        if (!NetworkStateUtil.isConnected()) {
            ToastUtils.show("亲，网络不通哦！不能试听哦！");
            ChangeWebplayer("2");
            return;
        }
        if ((this.mIsNew) || (this.replay)) {
            // The controller and its three listeners are set up only once. Later restarts reuse
            // them until Releace clears mplayer.
            if (this.mplayer == null) {
                this.mplayer = UserManager.getRingControl();
                // The cast requires the controller to be a RingPlayControlImpl; any other
                // implementation raises ClassCastException here.
                this.ringPlayer = ((RingPlayControlImpl) this.mplayer).getPlayer();
                this.ringPlayer.setOnCompletionListener(new BaseAudioPlayer.OnCompletionListener() {
                    public void onCompletion(BaseAudioPlayer paramAnonymousBaseAudioPlayer) {
                        // Sets replay so the next call goes back through playRing instead of the
                        // pause and resume branch.
                        KwJavaScriptInterface.this.ChangeWebplayer("2");
                        KwJavaScriptInterface.this.replay = true;
                    }
                });
                this.ringPlayer.setOnPaseRingListener(new BaseAudioPlayer.OnPaseRingListener() {
                    public void OnPaseRing(BaseAudioPlayer paramAnonymousBaseAudioPlayer) {
                        KwJavaScriptInterface.this.ChangeWebplayer("2");
                    }
                });
                this.ringPlayer.setOnPreparedListener(new BaseAudioPlayer.OnPreparedListener() {
                    public void onPrepared(BaseAudioPlayer paramAnonymousBaseAudioPlayer) {
                        // With no pause pending, it yields to the main player: if that player is
                        // PLAYING, the ring player is released and the page is told "2"; otherwise
                        // the page is told "1". After a pause it resets through ReleacePlayer.
                        if (KwJavaScriptInterface.this.repase) {
                            if (UserManager.getPlayProxy().getStatus() == PlayProxy.Status.PLAYING) {
                                KwJavaScriptInterface.this.Releace();
                                KwJavaScriptInterface.this.ChangeWebplayer("2");
                                return;
                            }
                            KwJavaScriptInterface.this.ChangeWebplayer("1");
                            return;
                        }
                        KwJavaScriptInterface.this.ReleacePlayer();
                    }
                });
            }
            // The second argument is always 0 here. Clearing both flags afterwards routes later
            // calls to the pause and resume branch.
            this.mplayer.playRing(paramString, 0);
            this.mIsNew = false;
            this.replay = false;
            return;
        }
        int i = this.ringPlayer.getPlayState();
        if (i == 2) {
            // Marks the pause so onPrepared takes its reset path.
            this.repase = false;
            this.mplayer.pauseRing();
            return;
        }
        if (i == 1) {
            this.mplayer.resumeRing();
            ChangeWebplayer("1");
        }
    }

    /**
     * Nulls mAudioUtil so the next StartRecorder clears the folder and starts a new file. mPathMp3
     * is kept so StartMediaPlayer and uploadFile can still find the finished recording.
     */
    public void StopRecorder() {
        if (this.mAudioUtil != null) {
            this.mAudioUtil.stopRecording();
            this.mAudioUtil.finish(1);
            this.mAudioUtil.release();
            this.mAudioUtil = null;
        }
    }

    /**
     * Deletes files recursively but never removes a directory. A top call with false on a folder
     * holding a.mp3 and sub/b.raw deletes both files and leaves the folder and sub in place.
     * Exceptions are printed and stop the walk.
     */
    public void deleteFolderFile(String paramString, boolean paramBoolean) {
        if (!TextUtils.isEmpty(paramString)) {
            try {
                File localFile = new File(paramString);
                if (localFile.isDirectory()) {
                    File[] arrayOfFile = localFile.listFiles();
                    if (arrayOfFile != null) {
                        for (int i = 0; i < arrayOfFile.length; i++) {
                            deleteFolderFile(arrayOfFile[i].getAbsolutePath(), true);
                        }
                    } else {
                        AppLogger.logMessage(TAG, "deleteFolderFile--->" + paramString);
                    }
                }
                if ((paramBoolean) && (!localFile.isDirectory())) {
                    localFile.delete();
                    return;
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    /**
     * Serializes the static RingId as "rindid" and ringplaystate as "ringplaystate", e.g.
     * {"rindid":"9","ringplaystate":"1"}; HashMap does not fix the key order. It returns "{}" if
     * serialization fails.
     */
    public String getRingplaystate() {
        String localObject = null;
        HashMap<String, String> localHashMap = new HashMap();
        localHashMap.put("rindid", RingId);
        localHashMap.put("ringplaystate", this.ringplaystate);
        try {
            JSONObject localObject2 = new JSONObject(localHashMap);
            localObject = localObject2.toString();
        } catch (Exception localException) {
        }
        if (localObject == null) {
            return "{}";
        }
        return localObject;
    }

    public WebWindow getWebWindow() {
        return this.webWindow;
    }

    /**
     * Returns a JSON string of fixed capability flags, app and device identifiers, network state
     * and the current user's session fields. A nested signInfo object is added when stored sign
     * data is available.
     */
    @JavascriptInterface
    public String get_dev_info() {
        HashMap<String, String> localHashMap = new HashMap();
        localHashMap.put("vipVersionType:", "1");
        localHashMap.put("app_type", "ixrovik");
        localHashMap.put("isksingnew", "1");
        localHashMap.put("iscomment", "1");
        localHashMap.put("bg", "1");
        localHashMap.put("changeSkin", "V3");
        localHashMap.put("dev_id", DisplayUtils.deviceId);
        localHashMap.put("hitlist", "1");
        localHashMap.put("version", AppInfo2.versionName);
        localHashMap.put("supportSuper", "1");
        localHashMap.put("version_name", AppInfo2.playerApkPrefix);
        localHashMap.put("source", AppInfo2.apkName);
        localHashMap.put("dev_name", DeviceInfoMonitor.getModel());
        localHashMap.put("batch_pay", "1");
        localHashMap.put("isarearadio", "1");
        localHashMap.put("supportConfmgr", "1");
        // "1" when either SIM type 0 or type 1 matches, and "0" otherwise.
        if ((KwFlowUtils.isSimCardType(App.getInstance(), 1)) || (KwFlowUtils.isSimCardType(App.getInstance(), 0))) {
            localHashMap.put("new_ring", "1");
        } else {
            localHashMap.put("new_ring", "0");
        }
        localHashMap.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
        localHashMap.put("device_uid", AppInfo2.getAppUid());
        long l = DisplayUtils.getTotalMemory();
        localHashMap.put("total_mem", l + "");
        boolean bool1 = ConfigStore.getBoolean("quku", "quku_subscribe_on", false);
        localHashMap.put("unicom_phone_number", KwFlowUtils.getMobile(App.getInstance()));
        localHashMap.put("subscribe_enabled", Boolean.toString(bool1));
        localHashMap.put("cache_enabled", "false");

        UserInfo user = UserManager.getUserState().getUserInfo();
        String str1 = user.getNickname();
        String str2 = str1;
        // The name is blanked when the nickname is empty or the user is not logged in, and double
        // quotes are backslash-escaped before it is stored.
        if ((TextUtils.isEmpty(str1)) || (UserManager.getUserState().getLoginStatus() == UserInfo.USERINFO___NOT_LOGGED_IN)) {
            str2 = "";
        }
        str2 = str2.replace("\"", "\\\"");
        localHashMap.put("uname", str2);
        localHashMap.put("uid", user.getUid() + "");
        if (SocialUtils.isPhoneBound()) {
            localHashMap.put("userphone", UserBindInfoBean.getInstance().getPhone() + "");
        } else {
            localHashMap.put("userphone", "");
        }
        try {
            localHashMap.put("isAllowContacts", "0");
        } catch (Exception localException) {
            localHashMap.put("isAllowContacts", "0");
        }
        // Falls back to uid -1 and an empty sid when there is no temporary pay user.
        int temporaryUid = -1;
        String temporarySid;
        UserInfo localUserInfo = MusicChargeUtils.getTemporaryPayUser();
        if (localUserInfo != null) {
            temporaryUid = localUserInfo.getUid();
            temporarySid = localUserInfo.getSid();
        } else {
            temporarySid = "";
        }
        localHashMap.put("temporary_uid", temporaryUid + "");
        localHashMap.put("temporary_sid", temporarySid);
        localHashMap.put("sid", user.getSid());
        // A null login type gives "0" with an empty label. The first type checked gives "1"/"kw",
        // and phone or mobile give "4"/"sms". Every other type keeps "3", with its own label or
        // "unknown".
        String str3 = "3";
        String loginTypeShow = "";
        if (user.getLoginType() != null) {
            if (user.getLoginType().equals(UserInfo.LOGIN_TYPE_KUWO)) {
                loginTypeShow = "kw";
                str3 = "1";
            } else if (user.getLoginType().equals(UserInfo.LOGIN_TYPE_QQ)) {
                loginTypeShow = "qq";
            } else if (user.getLoginType().equals(UserInfo.LOGIN_TYPE_SINA)) {
                loginTypeShow = "sina";
            } else if (user.getLoginType().equals(UserInfo.LOGIN_TYPE_WECHAT)) {
                loginTypeShow = "wechat";
            } else if (user.getLoginType().equals(UserInfo.LOGIN_TYPE_HUAWEI)) {
                loginTypeShow = "huawei";
            } else if ((!user.getLoginType().equals(UserInfo.LOGIN_TYPE_PHONE)) && (!user.getLoginType().equals(UserInfo.LOGIN_TYPE_MOBILE))) {
                loginTypeShow = "unknown";
            } else {
                str3 = "4";
                loginTypeShow = "sms";
            }
        } else {
            str3 = "0";
        }
        localHashMap.put("logintype", str3);
        localHashMap.put("logintype_show", loginTypeShow);
        localHashMap.put("channel", AppInfo2.channel);
        // "0" offline, "1" connected but not on Wi-Fi, "2" on Wi-Fi.
        localHashMap.put("netstatus", NetworkStateUtil.isConnected() ? (NetworkStateUtil.isWifi() ? "2" : "1") : "0");
        localHashMap.put("isStarTheme", "0");
        Fragment localFragment = FragmentNavigator.getInstance().getCurrentFragment();
        // "1" only when the fragment on top is a WebFragment whose type is 0.
        if ((localFragment != null) && (localFragment instanceof WebFragment) && (((WebFragment) localFragment).getFragmentType() == 0)) {
            localHashMap.put("supportHideMiniController", "1");
        } else {
            localHashMap.put("supportHideMiniController", "0");
        }
        localHashMap.put("isnewuser", "1");
        localHashMap.put("hasclosebutton", "1");
        localHashMap.put("jumpSetAualityView", "1");
        try {
            JSONObject localObject3 = new JSONObject(localHashMap);
            try {
                // Stored sign data must parse as a JSON object to be nested under signInfo.
                localObject3.put("signInfo", new JSONObject(UserSignManager.getString("user_sign_data")));
            } catch (Exception localException2) {
                // signInfo is left out when the stored sign data cannot be parsed
            }
            return localObject3.toString();
        } catch (Exception localException3) {
            return "{}";
        }
    }

    public boolean isVipPayFinished() {
        return this.isVipPayFinished;
    }


    @JavascriptInterface
    public void jsCallNative(String paramString) {
        // Only logs the message; no action is taken.
        Log.d("KwJavaScriptInterface", "jsCallNative: " + paramString);
    }

    /**
     * Calls a page function by name, with one quoted string argument or none. A null argument
     * gives "name()" and an empty one gives "name('')". Otherwise single quotes become &#39;, e.g.
     * ("f", "it's") loads javascript:f('it&#39;s'). An empty name, or no window or WebView, means
     * nothing is loaded.
     */
    public void nativeCallJavascript(String paramString1, String paramString2) {
        if (TextUtils.isEmpty(paramString1)) {
            return;
        }
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("javascript:");
            localStringBuilder.append(paramString1);
            if (paramString2 == null) {
                localStringBuilder.append("()");
            } else if ("".equals(paramString2)) {
                localStringBuilder.append("('')");
            } else {
                paramString2 = paramString2.replaceAll("'", "&#39;");
                localStringBuilder.append("('").append(paramString2).append("')");
            }
            if ((this.webWindow != null) && (this.webWindow.getWebView_WebWindow() != null)) {
                this.webWindow.getWebView_WebWindow().loadUrl(localStringBuilder.toString());
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Stops and releases only the recording playback and the recorder. The ring player is left to
     * Releace.
     */
    protected void onDestroy() {
        if (this.myPlayer != null) {
            if (this.myPlayer.isPlaying()) {
                this.myPlayer.stop();
            }
            this.myPlayer.release();
            this.myPlayer = null;
        }
        if (this.mAudioUtil != null) {
            this.mAudioUtil.stopRecording();
            this.mAudioUtil.finish(3);
            this.mAudioUtil.release();
            this.mAudioUtil = null;
        }
    }

    /**
     * SIM type 0 takes ringToneId and type 1 takes altRingToneId. When both match, the alternate
     * wins because it is checked last. A null or empty id leaves RingId unchanged, and since the
     * field is static the change reaches every instance.
     */
    public void setMusic(Music paramMusic) {
        if (KwFlowUtils.isSimCardType(App.getInstance(), 0)) {
            if ((paramMusic.ringToneId != null) && (!"".equals(paramMusic.ringToneId))) {
                this.RingId = paramMusic.ringToneId;
            }
        }
        if (KwFlowUtils.isSimCardType(App.getInstance(), 1)) {
            if ((paramMusic.altRingToneId != null) && (!"".equals(paramMusic.altRingToneId))) {
                this.RingId = paramMusic.altRingToneId;
            }
        }
    }

    public void setVipPayFinished(boolean paramBoolean) {
        this.isVipPayFinished = paramBoolean;
    }

    public void setWebWindow(WebWindow paramWebWindow) {
        this.webWindow = paramWebWindow;
    }

    /**
     * Marks the window to reload on resume. Without a window the call is ignored.
     */
    @JavascriptInterface
    public void set_resume_reload() {
        Log.d("KwJavaScriptInterface", "set_resume_reload: ");
        if (this.webWindow != null) {
            this.webWindow.setResume_Reload(true);
        }
    }

    @JavascriptInterface
    public void set_title(String paramString) {
        Log.d("KwJavaScriptInterface", "set_title: " + paramString);
        if (this.webWindow != null) {
            this.webWindow.setTitle_WebWindow(paramString);
        }
    }

    /**
     * POSTs the recorded mp3 as a single multipart part, using a random UUID as the boundary; the
     * part's name is the timestamp stem and its filename the full path. It returns the server body
     * on HTTP 200. It returns null when there is no recording, the status is not 200 or an IO
     * error occurs.
     */
    public String uploadFile() {
        String str1 = UUID.randomUUID().toString();
        String str2 = null;
        String str5;
        try {
            HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL("http://recorder.example/sale/RecorderServlet").openConnection();
            localHttpURLConnection.setReadTimeout(10000);
            localHttpURLConnection.setConnectTimeout(10000);
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.setDoOutput(true);
            localHttpURLConnection.setUseCaches(false);
            localHttpURLConnection.setRequestMethod("POST");
            localHttpURLConnection.setRequestProperty("Charset", "UTF-8");
            localHttpURLConnection.setRequestProperty("connection", "keep-alive");
            localHttpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + str1);
            // Checked before the output stream is opened, so no body is written when nothing has
            // been recorded.
            if (this.mPathMp3 == null) {
                return str2;
            }
            DataOutputStream localDataOutputStream = new DataOutputStream(localHttpURLConnection.getOutputStream());
            StringBuffer localStringBuffer1 = new StringBuffer();
            localDataOutputStream.write(localStringBuffer1.append("--").append(str1).append("\r\n").append("Content-Disposition: form-data; name=\"" + this.mPathFileName + "\"; filename=\"" + this.mPathMp3 + "\"" + "\r\n").append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n").append("\r\n").toString().getBytes());
            FileInputStream localFileInputStream = new FileInputStream(new File(this.mPathMp3));
            byte[] arrayOfByte = new byte[1024];
            // Copies the file in 1024-byte chunks until read returns -1.
            for (; ; ) {
                int i = localFileInputStream.read(arrayOfByte);
                if (i == -1) {
                    break;
                }
                localDataOutputStream.write(arrayOfByte, 0, i);
            }
            localFileInputStream.close();
            // CRLF ends the file data, and "--boundary--" closes the multipart body.
            localDataOutputStream.write("\r\n".getBytes());
            localDataOutputStream.write(("--" + str1 + "--" + "\r\n").getBytes());
            localDataOutputStream.flush();
            if (localHttpURLConnection.getResponseCode() != 200) {
                return str2;
            }
            InputStream localInputStream = localHttpURLConnection.getInputStream();
            StringBuffer localStringBuffer2 = new StringBuffer();
            // Reads the response one byte at a time and maps each byte to one char.
            for (; ; ) {
                int j = localInputStream.read();
                if (j == -1) {
                    break;
                }
                localStringBuffer2.append((char) j);
            }
            str5 = localStringBuffer2.toString();
            str2 = str5;
        } catch (MalformedURLException localMalformedURLException) {
            localMalformedURLException.printStackTrace();
            return str2;
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            return str2;
        }
        // The page receives action uploadStatus with the body nested as callBackData. If the body
        // is not a JSON object, only the log gets the error, and the raw body is still returned.
        try {
            JSONObject localObject = new JSONObject();
            localObject.put("action", "uploadStatus");
            localObject.put("callBackData", new JSONObject(str5));
            localObject.put("platform", "android");
            nativeCallJavascript("feedback_h5_record", localObject.toString());
        } catch (Exception localObject1) {
            AppLogger.logException(localObject1);
        }
        return str5;
    }

    /**
     * Receives the heading text that httpStatusCodeJS sends. It flags a web error for text such as
     * "HTTP Status 404 - Not Found", or when the whole text is exactly "Service Temporarily
     * Unavailable", since matches() must cover the full string.
     */
    @JavascriptInterface
    public void webSource(String paramString) {
        Log.d("KwJavaScriptInterface", "webSource: " + paramString);
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        try {
            if (paramString.matches("HTTP Status \\d+ -[\\s\\S]*")) {
                if (this.webWindow != null) {
                    this.webWindow.onWebError_WebWindow();
                }
            } else if ((paramString.matches("Service Temporarily Unavailable")) && (this.webWindow != null)) {
                this.webWindow.onWebError_WebWindow();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @JavascriptInterface
    public void web_command(String paramString) {
        Log.d("KwJavaScriptInterface", "web_command:" + paramString);
        if (this.webWindow != null) {
            // Passes the raw command string unchanged; without a window it is dropped.
            this.webWindow.webCommand_WebWindow(paramString);
        }
    }

    /**
     * Binds the window at construction. With the no-argument constructor the window stays null
     * until setWebWindow, and until then every page call and window callback is skipped.
     */
    public KwJavaScriptInterface(WebWindow paramWebWindow) {
        this.webWindow = paramWebWindow;
    }
}
