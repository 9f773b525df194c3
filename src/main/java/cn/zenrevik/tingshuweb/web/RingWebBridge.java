/*
 * Connects a web page to native ring preview, voice recording and page-window callbacks. Methods
 * marked @JavascriptInterface are called from page script, and the native side answers by building
 * "javascript:" URLs in callJs and dispatchEvent and loading them into the WebView that webWindow
 * exposes. Ring preview state lives in idle, ringCompleted, autoPlay and playStatus;
 * StartRingplayer and the ring player listeners update it, and setPlayStatus pushes it to the page
 * as JSON through ReSetPlayer. Recording runs startRecording, then stopRecording, then
 * playRecording or uploadRecord, all sharing recordDir, recordName and mp3Path, which
 * startRecording sets. Static ringId, fsInfo and pvdInfo are shared by every instance and feed
 * reportStatistics and the state JSON.
 */
package cn.zenrevik.tingshuweb.web;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.TextCipher;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.AudioRecorder;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ResourceReleaser;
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
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;
import app.vip.charge.MusicChargeUtils;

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

/**
 * JavaScript bridge for ring playback and voice recording in web pages.
 */
public class RingWebBridge {
    private static final String TAG = "KwJavaScriptInterface";
    /**
     * Script that passes the inner HTML of the page's first h1 element to webSource on the bridge
     * object the page exposes on window; the try/catch swallows script errors such as a page that
     * has no h1.
     */
    public static final String WEB_SOURCE_SCRIPT = "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";
    /**
     * Set together with ringPlayer in StartRingplayer and cleared together in releaseRing;
     * ringPlayer is the player held inside this control.
     */
    public IRingPlayControl ringControl;
    public RingPlayer ringPlayer;
    private MediaPlayer mediaPlayer;
    private AudioRecorder recorder;
    private String recordName;
    protected WebWindowView webWindow = null;
    private String rawPath;
    private String mp3Path;
    public boolean resetFlag = false;
    public boolean flagC = true;
    /**
     * Static, so one value is shared by all bridges; setRingIdFromMusic writes it, and
     * buildStateJson and reportStatistics read it.
     */
    public static String ringId = "";
    public static String fsInfo = "";
    public String pendingText = "";
    /**
     * True while no ring preview is active; StartRingplayer combines it with ringCompleted to
     * choose between toggling the current ring and starting a new one.
     */
    public boolean idle = true;
    public int state = 0;
    /**
     * Set by the completion listener so that the next StartRingplayer call starts playback again
     * instead of toggling a finished ring.
     */
    public boolean ringCompleted = false;
    static String pvdInfo = "";
    /**
     * Cleared when StartRingplayer pauses; the prepared listener reads it to decide between
     * reporting playback and resetting the player, and releaseRing and resetRing set it back to
     * true.
     */
    public boolean autoPlay = true;
    /**
     * Sent to the page as ringplaystate; the code sets "1" after a resume or a prepared ring and
     * "2" on pause, completion, release or no network.
     */
    public String playStatus = "";
    /**
     * Read only by notifyResetPlayerWithIds; buildStateJson uses the static ringId instead.
     */
    public String musicId = "";
    public boolean hasError = false;
    /**
     * Filled lazily by startRecording with a KWRECORDERS folder under the app root directory.
     */
    private String recordDir;
    /**
     * Applied to both the connect and the read timeout in uploadRecord.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final String CHARSET = "utf-8";
    public static boolean enabled = true;
    private boolean loaded = false;

    public RingWebBridge() {
    }

    public RingWebBridge(WebWindowView w) {
        this.webWindow = w;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Type "0" reports pvdInfo, fsInfo and ringId; any other type, null included, leaves out the
     * ring id and labels fsInfo as LFS. For example, with pvdInfo "a", fsInfo "b" and ringId "c",
     * type "0" sends "PVD:a|FS:b|RD:c" and type "1" sends "PVD:a|LFS:b".
     */
    public static void reportStatistics(String type) {
        StringBuilder reportInfo = new StringBuilder(128);
        if ("0".equals(type)) {
            reportInfo.append("PVD:").append(pvdInfo)
                      .append("|FS:").append(fsInfo)
                      .append("|RD:").append(ringId);
        } else {
            reportInfo.append("PVD:").append(pvdInfo)
                      .append("|LFS:").append(fsInfo);
        }
        LogUploader.send(FeeSettings.FeeKind.CaiLing_ring.name(), reportInfo.toString(), 0);
    }

    /**
     * Button 0 calls the listener's onClickConnect when a listener was given, button 1 jumps to
     * the mine page, and any other value does nothing.
     */
    public static void showWifiLimitDialog(Context context, final OnClickConnectListener listener) {
        BitmapChecker.check();
        UIUtils.showWifiLimitDialog(context, new UIUtils.WifiLimitDialogListener() {
            public void WifiLimitDialogListener_OnClick(int which) {
                if (which != 0) {
                    if (which == 1) {
                        JumperUtils.JumpToMine();
                        return;
                    }
                    return;
                }
                OnClickConnectListener onClickConnectListener = listener;
                if (onClickConnectListener != null) {
                    onClickConnectListener.onClickConnect();
                }
            }
        });
    }

    /**
     * Posts the file at mp3Path as a single multipart part whose field name is recordName, using a
     * random UUID as the boundary. On HTTP 200 it returns the raw response body and also forwards
     * it, parsed, to the page; it returns null when there is no recording, on any other status, or
     * on an I/O error. The call blocks on network I/O, so it must run off the main thread, where
     * Android rejects network access.
     */
    public String uploadRecord() {
        String result = null;
        String BOUNDARY = UUID.randomUUID().toString();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://sale.example/sale/RecorderServlet").openConnection();
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            // Without a recording there is nothing to send; this return comes before
            // getOutputStream, which is the call that starts the request.
            if (mp3Path == null) {
                return null;
            }
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuffer sb = new StringBuffer();
            // Part header: the boundary line, then Content-Disposition and Content-Type lines,
            // then an empty line before the file bytes.
            sb.append("--").append(BOUNDARY).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + recordName + "\"; filename=\"" + mp3Path + "\"" + "\r\n");
            sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + "\r\n").append("\r\n");
            dos.write(sb.toString().getBytes());
            FileInputStream fis = new FileInputStream(new File(mp3Path));
            // Copies the file in 1024-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    break;
                }
                dos.write(buffer, 0, len);
            }
            fis.close();
            // CRLF ends the file part, and the boundary followed by "--" closes the multipart
            // body.
            dos.write("\r\n".getBytes());
            dos.write(("--" + BOUNDARY + "--\r\n").getBytes());
            dos.flush();
            // Any status other than 200, other 2xx codes included, returns null without reading
            // the body.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream is = conn.getInputStream();
            StringBuffer respBuf = new StringBuffer();
            while (true) {
                int nextChar = is.read();
                if (nextChar != -1) {
                    respBuf.append((char) nextChar);
                } else {
                    // The body is returned even when it is not a JSON object; in that case the
                    // JSONObject constructor throws, the page message is skipped and only the
                    // exception is logged.
                    result = respBuf.toString();
                    try {
                        // The page receives {"action":"uploadStatus","callBackData":<parsed
                        // body>,"platform":"android"} through feedback_h5_record.
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("action", "uploadStatus");
                        JSONObject callBackData = new JSONObject(result);
                        jsObj.put("callBackData", callBackData);
                        jsObj.put("platform", "android");
                        callJs("feedback_h5_record", jsObj.toString());
                        return result;
                    } catch (Exception e) {
                        AppLogger.logException(e);
                        return result;
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Page-driven play/pause toggle for a ring preview. Without a network it shows a toast and
     * reports "2". While a ring is active and not finished it toggles the existing ring; otherwise
     * it makes sure a control exists and starts mp3url, leaving the page to learn the result
     * through the listeners.
     */
    @JavascriptInterface
    public void StartRingplayer(String mp3url) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("亲，网络不通哦！不能试听哦！");
            setPlayStatus("2");
            return;
        }
        // Player state 2 leads to pauseRing and state 1 to resumeRing; any other state changes
        // nothing and sends no status.
        if (!this.idle && !this.ringCompleted) {
            if (this.ringPlayer.getPlayState() == 2) {
                // Clearing autoPlay makes a later onPrepared reset the player instead of reporting
                // playback.
                this.autoPlay = false;
                this.ringControl.pauseRing();
            } else if (this.ringPlayer.getPlayState() == 1) {
                this.ringControl.resumeRing();
                setPlayStatus("1");
            }
        } else {
            // Listeners are attached only when a control is created; a control kept from an
            // earlier call keeps its listeners. releaseRing nulls ringControl, so the next start
            // fetches a control from UserManager again.
            if (this.ringControl == null) {
                this.ringControl = UserManager.getRingPlayControl();
                // The player is reached through the implementation class, so getRingPlayControl
                // must return a RingPlayControlImpl for this cast to succeed.
                this.ringPlayer = ((RingPlayControlImpl) this.ringControl).getPlayer();
                this.ringPlayer.setOnCompletionListener(new BaseAudioPlayer.OnCompletionListener() { 
                    @Override
                    public void onCompletion(BaseAudioPlayer player) {
                        RingWebBridge.this.setPlayStatus("2");
                        RingWebBridge.this.ringCompleted = true;
                    }
                });
                this.ringPlayer.setOnPaseRingListener(new BaseAudioPlayer.OnPaseRingListener() { 
                    @Override
                    public void OnPaseRing(BaseAudioPlayer player) {
                        RingWebBridge.this.setPlayStatus("2");
                    }
                });
                // With autoPlay set, the ring is released and "2" reported if the main music
                // player is PLAYING, otherwise "1" is reported. With autoPlay cleared by a pause
                // request, the player is reset and the bridge returns to idle.
                this.ringPlayer.setOnPreparedListener(new BaseAudioPlayer.OnPreparedListener() { 
                    @Override
                    public void onPrepared(BaseAudioPlayer player) {
                        if (RingWebBridge.this.autoPlay) {
                            if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                                RingWebBridge.this.releaseRing();
                                RingWebBridge.this.setPlayStatus("2");
                                return;
                            }
                            RingWebBridge.this.setPlayStatus("1");
                            return;
                        }
                        RingWebBridge.this.resetRing();
                    }
                });
            }
            // The flags are set after playRing so that the next call takes the toggle branch
            // above.
            this.ringControl.playRing(mp3url, 0);
            this.idle = false;
            this.ringCompleted = false;
        }
    }

    /**
     * Stores the status and then pushes it, so the page hears about every change made through this
     * method.
     */
    public void setPlayStatus(String status) {
        this.playStatus = status;
        notifyResetPlayer();
    }

    public void notifyResetPlayer() {
        // The JSON is built on the calling thread before the async hop, so it captures playStatus
        // as it is now, not when the task runs.
        final String action = buildStateJson();
        // StartRingplayer runs on the script bridge thread; the WebView takes calls on the main thread only.
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
            @Override
            public void call() {
                try {
                    callJs("ReSetPlayer", action);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    /**
     * Sends the same rindid/ringplaystate JSON as notifyResetPlayer but with musicId as the id; if
     * building the JSON fails, "{}" is sent.
     */
    public void notifyResetPlayerWithIds() {
        HashMap<String, String> map = new HashMap<>();
        map.put("rindid", this.musicId);
        map.put("ringplaystate", this.playStatus);
        String result = "{}";
        try {
            result = new JSONObject(map).toString();
        } catch (Exception e) {
        }
        try {
            callJs("ReSetPlayer", result);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Returns the bridge to idle and, if a control exists, releases its player and clears both
     * fields and UserManager.ringPlayControl, so the next StartRingplayer obtains a new control
     * and attaches fresh listeners.
     */
    public void releaseRing() {
        this.idle = true;
        this.resetFlag = true;
        this.autoPlay = true;
        if (this.ringControl != null) {
            this.ringPlayer.release();
            this.ringControl = null;
            this.ringPlayer = null;
            UserManager.ringPlayControl = null;
        }
    }

    /**
     * Sets the same flags as releaseRing but keeps the control and player and only resets the
     * player, so its listeners stay attached for the next playRing.
     */
    public void resetRing() {
        this.idle = true;
        this.resetFlag = true;
        this.autoPlay = true;
        RingPlayer player = this.ringPlayer;
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Plays the last recording through one MediaPlayer and reports to feedback_h5_record with
     * status "0" once prepared, "1" at completion and "-1" on error. It does nothing when no
     * recording path exists or while playback is already running.
     */
    public void playRecording() {
        if (!TextUtils.isEmpty(this.mp3Path)) {
            MediaPlayer player = this.mediaPlayer;
            if (player == null || !player.isPlaying()) {
                if (this.mediaPlayer == null) {
                    this.mediaPlayer = new MediaPlayer();
                }
                try {
                    // reset returns a reused player to its idle state, where MediaPlayer accepts a
                    // new data source.
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setDataSource(this.mp3Path);
                    this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() { 
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning false tells MediaPlayer the error was not handled, which
                            // per Android's MediaPlayer contract also leads to the completion
                            // callback.
                            mp.stop();
                            mp.release();
                            try {
                                JSONObject jsObj = new JSONObject();
                                jsObj.put("action", "playStatus");
                                jsObj.put("status", "-1");
                                jsObj.put("platform", "android");
                                RingWebBridge.this.callJs("feedback_h5_record", jsObj.toString());
                                return false;
                            } catch (Exception e) {
                                AppLogger.logException(e);
                                return false;
                            }
                        }
                    });
                    this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { 
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            try {
                                JSONObject jsObj = new JSONObject();
                                jsObj.put("action", "playStatus");
                                jsObj.put("status", "0");
                                jsObj.put("platform", "android");
                                RingWebBridge.this.callJs("feedback_h5_record", jsObj.toString());
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                            // Playback starts only after the page has been sent status "0".
                            RingWebBridge.this.mediaPlayer.start();
                        }
                    });
                    this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released and dropped at completion, so the next
                            // playRecording builds a new one.
                            RingWebBridge.this.mediaPlayer.stop();
                            RingWebBridge.this.mediaPlayer.release();
                            RingWebBridge.this.mediaPlayer = null;
                            try {
                                JSONObject jsObj = new JSONObject();
                                jsObj.put("action", "playStatus");
                                jsObj.put("status", "1");
                                jsObj.put("platform", "android");
                                RingWebBridge.this.callJs("feedback_h5_record", jsObj.toString());
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                        }
                    });
                    // prepare is synchronous; its failures land in the catch blocks below, which
                    // only print them, so the page receives no status for those cases.
                    this.mediaPlayer.prepare();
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
        }
    }

    /**
     * Ensures the recording folder exists. When no recorder is held, it empties the folder, names
     * a new raw/mp3 pair after the current time and creates a recorder; a recorder that already
     * exists is started again with its earlier paths.
     */
    public void startRecording() {
        if (TextUtils.isEmpty(this.recordDir)) {
            this.recordDir = AppPathProvider.getRootDir().getAbsolutePath() + "/KWRECORDERS";
        }
        File recDir = new File(this.recordDir);
        if (!recDir.exists()) {
            recDir.mkdirs();
        }
        if (this.recorder == null) {
            // false keeps the folder itself and removes the files under it, so only the new
            // recording's files remain there.
            deleteFiles(this.recordDir, false);
            // The name is local time down to the second as yyyyMMddHHmmss digits; the raw and mp3
            // files share it, and uploadRecord uses it as the form field name.
            this.recordName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Long.valueOf(System.currentTimeMillis()));
            this.rawPath = this.recordDir + File.separator + this.recordName + ".raw";
            this.mp3Path = this.recordDir + File.separator + this.recordName + ".mp3";
            this.recorder = new AudioRecorder(MainActivity.getInstance(), this.rawPath, this.mp3Path);
        }
        this.recorder.start();
    }

    /**
     * Returns one JSON object of string fields describing the build, device, network, SIM, login
     * and temporary payer for page script. signInfo and location are added as nested objects only
     * when their stored strings parse as JSON, and any failure building the outer object returns
     * "{}".
     */
    @JavascriptInterface
    public String get_dev_info() {
        HashMap<String, String> data = new HashMap<>();
        data.put("vipVersionType", "1");
        data.put("app_type", "ixrovik");
        data.put("isksingnew", "1");
        data.put("iscomment", "1");
        data.put("bg", "1");
        data.put("changeSkin", "V3");
        data.put("dev_id", DisplayUtils.deviceId);
        data.put("hitlist", "1");
        data.put("version", AppInfo2.versionName);
        data.put("supportSuper", "1");
        data.put("version_name", AppInfo2.playerApkPrefix);
        data.put("source", AppInfo2.apkName);
        data.put("dev_name", DeviceInfoMonitor.getModel());
        data.put("batch_pay", "1");
        data.put("isarearadio", "1");
        data.put("supportConfmgr", "1");
        data.put("isSimulator", DisplayUtils.isEmulator() ? "1" : "0");
        // new_ring is "1" when either SIM type check, 0 or 1, passes.
        if (KwFlowUtils.isSimCardType(App.getInstance(), 1) || KwFlowUtils.isSimCardType(App.getInstance(), 0)) {
            data.put("new_ring", "1");
        } else {
            data.put("new_ring", "0");
        }
        data.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
        data.put("device_uid", AppInfo2.getAppUid());
        data.put("total_mem", DisplayUtils.getTotalMemory() + "");
        boolean subscribe_enabled = ConfigStore.getBoolean("quku", "quku_subscribe_on", false);
        data.put("unicom_phone_number", KwFlowUtils.getMobile(App.getInstance()));
        data.put("subscribe_enabled", Boolean.toString(subscribe_enabled));
        String cool_num = "";
        try {
            // The mobile number is sent encrypted with TextCipher as well as in plain form above;
            // on any failure cool_ring_num stays "".
            cool_num = TextCipher.encrypt(KwFlowUtils.getMobile(App.getInstance()), "!iflytek");
        } catch (Exception e) {
        }
        data.put("cool_ring_num", cool_num);
        data.put("cache_enabled", "false");
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        String user_name = userInfo.getUserName();
        // The name is blanked when it is empty or the user is not logged in.
        if (TextUtils.isEmpty(user_name) || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
            user_name = "";
        }
        // Double quotes in the name get a backslash before JSONObject encodes the map.
        data.put("uname", user_name.replace("\"", "\\\""));
        data.put("uid", userInfo.getUid() + "");
        if (SocialUtils.isPhoneBound()) {
            data.put("userphone", UserBindInfoBean.getInstance().getPhone() + "");
        } else {
            data.put("userphone", "");
        }
        try {
            String allow = "0";
            data.put("isAllowContacts", allow);
        } catch (Exception e) {
            data.put("isAllowContacts", "0");
        }
        // Without a temporary payer, temporary_uid is "-1" and temporary_sid is "".
        String sid = "";
        int tempUid = -1;
        UserInfo tempUser = MusicChargeUtils.getTemporaryPayUser();
        if (tempUser != null) {
            tempUid = tempUser.getUid();
            sid = tempUser.getSessionId();
        }
        data.put("temporary_uid", tempUid + "");
        data.put("temporary_sid", sid);
        data.put("sid", userInfo.getSessionId());
        // A null login type gives logintype "0" with an empty label; account gives "1"/"kw"; SMS
        // or mobile gives "4"/"sms"; qq, sina, wechat and huawei keep "3" with their own label;
        // any other type gives "3"/"unknown".
        String logintype = "3";
        String logintype_show = "";
        if (userInfo.getLoginType() != null) {
            String loginType = userInfo.getLoginType();
            String accountLogin = UserInfo.LOGIN_TYPE_ACCOUNT;
            if (loginType.equals(accountLogin)) {
                logintype_show = "kw";
                logintype = "1";
            } else {
                String qqLoginType = userInfo.getLoginType();
                String qqLogin = UserInfo.LOGIN_TYPE_QQ;
                if (qqLoginType.equals(qqLogin)) {
                    logintype_show = "qq";
                } else {
                    String sinaLoginType = userInfo.getLoginType();
                    String sinaLogin = UserInfo.LOGIN_TYPE_SINA;
                    if (sinaLoginType.equals(sinaLogin)) {
                        logintype_show = "sina";
                    } else {
                        String wechatLoginType = userInfo.getLoginType();
                        String wechatLogin = UserInfo.LOGIN_TYPE_WECHAT;
                        if (wechatLoginType.equals(wechatLogin)) {
                            logintype_show = "wechat";
                        } else {
                            String huaweiLoginType = userInfo.getLoginType();
                            String huaweiLogin = UserInfo.LOGIN_TYPE_HUAWEI;
                            if (huaweiLoginType.equals(huaweiLogin)) {
                                logintype_show = "huawei";
                            } else {
                                String smsLogin = UserInfo.LOGIN_TYPE_SMS;
                                if (!userInfo.getLoginType().equals(smsLogin) && !userInfo.getLoginType().equals(UserInfo.LOGIN_TYPE_MOBILE)) {
                                    logintype_show = "unknown";
                                } else {
                                    logintype = "4";
                                    logintype_show = "sms";
                                }
                            }
                        }
                    }
                }
            }
        } else {
            logintype = "0";
        }
        data.put("logintype", logintype);
        data.put("logintype_show", logintype_show);
        data.put("channel", AppInfo2.channel);
        // "0" means no network, "2" Wi-Fi and "1" any other available network.
        String netstatus = "0";
        if (NetworkStateUtil.isAvailable()) {
            netstatus = NetworkStateUtil.isWifi() ? "2" : "1";
        }
        data.put("netstatus", netstatus);
        data.put("isStarTheme", "0");
        String supportHideMiniController = "0";
        Fragment fragment = FragmentNavigator.getInstance().getTopFragment();
        // Only a WebFragment of type 0 on top of the navigator stack sets this to "1".
        if ((fragment instanceof WebFragment) && ((WebFragment) fragment).getFragmentType() == 0) {
            supportHideMiniController = "1";
        }
        data.put("supportHideMiniController", supportHideMiniController);
        data.put("isnewuser", "1");
        data.put("hasclosebutton", "1");
        data.put("jumpSetAualityView", "1");
        data.put("additionalPayType", DisplayUtils.getAdditionalPayType());
        try {
            JSONObject jo = new JSONObject(data);
            // Missing or unparsable sign data only leaves signInfo out of the result.
            try {
                String str_userSign = UserSignManager.getString("user_sign_data");
                JSONObject joUser = new JSONObject(str_userSign);
                jo.put("signInfo", joUser);
            } catch (Exception e) {
            }
            try {
                String location = ResourceReleaser.getLocation(App.getInstance().getApplicationContext());
                JSONObject locationInfo = new JSONObject(location);
                jo.put("location", locationInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jo.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Stops and releases the recorder with state 1 and drops it, so the next startRecording
     * creates a new recorder and new file names; mp3Path is kept for playRecording and
     * uploadRecord.
     */
    public void stopRecording() {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.setState(1);
            this.recorder.release();
            this.recorder = null;
        }
    }

    /**
     * Walks the tree below a directory and deletes each non-directory entry; directories
     * themselves are never deleted, because the delete step skips them even when
     * isDeleteCurrentDir is true. A plain-file path is deleted only when isDeleteCurrentDir is
     * true, and an empty or null path does nothing.
     */
    public void deleteFiles(String filePath, boolean isDeleteCurrentDir) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File dirFile = new File(filePath);
                if (dirFile.isDirectory()) {
                    File[] files = dirFile.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            deleteFiles(files[i].getAbsolutePath(), true);
                        }
                    } else {
                        // listFiles returned null for a directory, so the path is logged and
                        // nothing below it is deleted.
                        AppLogger.logMessage(TAG, "deleteFolderFile--->" + filePath);
                    }
                }
                if (isDeleteCurrentDir && !dirFile.isDirectory()) {
                    dirFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With ringId "123" and playStatus "1" this yields {"rindid":"123","ringplaystate":"1"}; the
     * key order follows HashMap iteration and is not fixed.
     */
    public String buildStateJson() {
        HashMap<String, String> map = new HashMap<>();
        map.put("rindid", ringId);
        map.put("ringplaystate", this.playStatus);
        String callback = "{}";
        try {
            return new JSONObject(map).toString();
        } catch (Exception e) {
            return callback;
        }
    }

    public WebWindowView getWebWindow() {
        return this.webWindow;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Builds a "javascript:" call of method with data as one single-quoted string; null data gives
     * method() and an empty string gives method(''). Single quotes become &#39; so they cannot end
     * the literal; for example, {"a":"it's"} is sent as method('{"a":"it&#39;s"}'). Nothing is
     * loaded when no web window or WebView is attached.
     */
    public void callJs(String method, String data) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        try {
            StringBuilder addHttp = new StringBuilder();
            addHttp.append("javascript:").append(method);
            if (data == null) {
                addHttp.append("()");
            } else if ("".equals(data)) {
                addHttp.append("('')");
            } else {
                String escapedData = data.replaceAll("'", "&#39;");
                addHttp.append("('").append(escapedData).append("')");
            }
            if (this.webWindow != null && this.webWindow.getWebView_WebWindow() != null) {
                this.webWindow.getWebView_WebWindow().loadUrl(addHttp.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires a non-bubbling, non-cancelable CustomEvent named action on document, with data carried
     * as a string in event.data; null data ends up as the text 'null'. Nothing is loaded when no
     * WebView is attached, and exceptions are only printed.
     */
    public void dispatchEvent(String action, String data) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        try {
            StringBuilder addHttp = new StringBuilder();
            // keep the payload inside the single-quoted script literal
            String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
            String js = "var event = document.createEvent('CustomEvent');event.data = '" + safeData + "';";
            String js2 = js + "event.initEvent('" + action + "', false, false);";
            String js3 = js2 + "document.dispatchEvent(event);";
            addHttp.append("javascript:").append(js3);
            if (this.webWindow != null && this.webWindow.getWebView_WebWindow() != null) {
                this.webWindow.getWebView_WebWindow().loadUrl(addHttp.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the playback player, stopping it first if it is playing, and releases the recorder
     * with state 3 where stopRecording uses 1. Either field may be null; each is handled only when
     * set.
     */
    protected void cleanup() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            if (player.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        AudioRecorder audioRecorder = this.recorder;
        if (audioRecorder != null) {
            audioRecorder.stop();
            this.recorder.setState(3);
            this.recorder.release();
            this.recorder = null;
        }
    }

    @JavascriptInterface
    public void jsCallNative(String data) {
        // Only logs the data it receives; no other action follows.
        Log.d(TAG, "jsCallNative: " + data);
    }

    /**
     * Receives the h1 text sent by WEB_SOURCE_SCRIPT. A heading such as "HTTP Status 404 - Not
     * Found" matches the first pattern, which has to cover the whole string; the second pattern
     * matches only that exact text. Either match reports a web error to the window, and null or
     * empty text is ignored.
     */
    @JavascriptInterface
    public void webSource(String data) {
        Log.d(TAG, "webSource: " + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                if (data.matches("HTTP Status \\d+ -[\\s\\S]*")) {
                    if (this.webWindow != null) {
                        this.webWindow.onWebError_WebWindow();
                    }
                } else if (data.matches("Service Temporarily Unavailable") && this.webWindow != null) {
                    this.webWindow.onWebError_WebWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards a reload-on-resume request to the window; it is dropped when no window is attached.
     */
    @JavascriptInterface
    public void set_resume_reload() {
        Log.d(TAG, "set_resume_reload: ");
        WebWindowView webWindowView = this.webWindow;
        if (webWindowView != null) {
            webWindowView.setResume_Reload(true);
        }
    }

    @JavascriptInterface
    public void set_title(String data) {
        Log.d(TAG, "set_title: " + data);
        WebWindowView webWindowView = this.webWindow;
        if (webWindowView != null) {
            webWindowView.setTitle_WebWindow(data);
        }
    }

    /**
     * Passes the page's command string through to the window unchanged; without a window the
     * command is dropped.
     */
    @JavascriptInterface
    public void web_command(String data) {
        Log.d(TAG, "web_command:" + data);
        WebWindowView webWindowView = this.webWindow;
        if (webWindowView != null) {
            webWindowView.webCommand_WebWindow(data);
        }
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setWebWindow(WebWindowView webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * Takes ringToneId for SIM type 0 and altRingToneId for SIM type 1; both checks run in order,
     * so when both pass the latter wins. Null or empty ids leave ringId unchanged, and because
     * ringId is static the result applies to every bridge.
     */
    public void setRingIdFromMusic(Music mMusic) {
        if (KwFlowUtils.isSimCardType(App.getInstance(), 0) && mMusic.ringToneId != null && !"".equals(mMusic.ringToneId)) {
            ringId = mMusic.ringToneId;
        }
        if (KwFlowUtils.isSimCardType(App.getInstance(), 1) && mMusic.altRingToneId != null && !"".equals(mMusic.altRingToneId)) {
            ringId = mMusic.altRingToneId;
        }
    }
}
