/*
 * Sends shares to QQ through the Tencent SDK for a song, a sing work, a chorus, a plain link, or a
 * picture, and reports the outcome to share-callback observers. Callers build an entry with title,
 * message, target URL and image, may set one of the ids with setRid, setWid or setHid, then call
 * preShareToQq, which picks the path. A song id starts a two-step HTTP chain (image, then audio
 * URL), and a work id starts one request. Each HttpNotify carries a signature naming the step it
 * answers, and the chain ends in doShare, which builds the Bundle from the fields the responses
 * filled in. QShareUiListener turns SDK results into toasts, observer notifications and a
 * navigation call.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.userinfo.SsoFactory;
import cn.zenrevik.ui.utils.JumperUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.ksing.url.KsingUrls;
import app.log.AppLogger;
import app.user.social.SocialUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.ShareCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the state of one share; HTTP callbacks overwrite imageUrl and playUrl before
 * the Bundle is built from them.
 */
public class TencentFriendEntry {
    private static final String TAG = "TencentFriendEntry";
    public static final int QQ_FRIEND_SHARE_TYPE_MAINACTIVITY = 0;
    public static final int QQ_FRIEND_SHARE_TYPE_GAME = 1;
    /**
     * Signatures tell an HttpNotify which step it answers, and so which parse to run and whether
     * to share afterwards.
     */
    private static final String HTTP_GET_IMAGE = "get_image";
    private static final String HTTP_GET_AUDIO_URL = "get_audio_url";
    private static final String HTTP_GET_KSING_URL = "get_ksing_url";
    private String shareTitle = "";
    private String shareMsg = "";
    private String shareUrl = "";
    private String imageUrl = null;
    /**
     * The three ids use 0 as unset; preShareToQq tests rid against 0 but wid and hid for being
     * greater than 0.
     */
    private long rid = 0;
    private long wid = 0; // ksing
    private long hid = 0;
    /**
     * doShare and doChoruShare treat a shareType of 2 as an audio share; any other value is sent
     * as req_type 1.
     */
    private int shareType = QQ_FRIEND_SHARE_TYPE_GAME;
    private ProgressDialog progressDialog = null;
    /**
     * Set from the static ShareUtils.isStartPic flag by the first two constructors, which also
     * clear it, so the flag turns only the next entry built into a picture share.
     */
    private boolean isPic = false;
    private boolean isPlayFree = true;
    /**
     * No shown code changes this from 0; it is sent as cflag with every share.
     */
    private int mExtarFlag = 0;
    private Tencent  mTencent;
    private String playUrl; // 单曲播放地址
    private boolean mSimple; // 使用自定义播放地址构造时为 true

    public TencentFriendEntry(String shareTitle, String shareMsg, String shareUrl, String imageUrl, int shareType) {
        this.shareTitle = shareTitle;
        this.shareMsg = shareMsg;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        this.shareType = shareType;
        mTencent = SsoFactory.getTencentInstance();
        if (ShareUtils.isStartPic) {
            isPic = true;
            ShareUtils.isStartPic = false;
        }
    }

    public TencentFriendEntry(String shareTitle,String shareMsg,String shareUrl,String imageUrl,int shareType,boolean isPlayFree) {
        this.shareTitle = shareTitle;
        this.shareMsg = shareMsg;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        this.shareType = shareType;
        mTencent = SsoFactory.getTencentInstance();
        if (ShareUtils.isStartPic) {
            isPic = true;
            ShareUtils.isStartPic = false;
        }
        // A false value stops preShareToQq from fetching image and audio for a song id and sends
        // it down the later branches instead.
        this.isPlayFree = isPlayFree;
    }

    /**
     * @param playUrl 播放地址
     */
    public TencentFriendEntry(String shareTitle,String shareMsg,String shareUrl, String playUrl, String imageUrl,int shareType,
            boolean isPlayFree) {
        this.shareTitle = shareTitle;
        this.shareMsg = shareMsg;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        this.shareType = shareType;
        this.playUrl = playUrl;
        mTencent = SsoFactory.getTencentInstance();
        // Marks playUrl as given by the caller, so doShare leaves it without the query suffix;
        // this constructor does not read ShareUtils.isStartPic, so isPic stays false.
        mSimple = true;
    }

    /**
     * Gathers the package names of installed packages and checks membership; any exception or a
     * null list gives false, which onError reports as QQ not being installed.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = null;

        try {
            pinfo = PackageUtils.getInstalledPackages(packageManager);
        } catch (Exception e) {
        }

        if (pinfo == null) {
            return false;
        }

        List<String> pName = new ArrayList<String>();

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }

        return pName.contains(packageName);
    }

    /**
     * Runs the share as an ObserverCenter task that reads MainActivity.getInstance() when the task
     * runs; every HTTP chain ends here.
     */
    public void doShare() {
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {

            @Override
            public void call() {
                doShare(MainActivity.getInstance());
            }

        });
    }

    public long getRid() {
        return rid;
    }

    public long getWid() {
        return wid;
    }

    /**
     * 先请求图片或播放地址，再分享
     */
    public void preShareToQq() {
        // An empty message always stops the share, but an empty target URL is allowed for a
        // picture share, since shareStartPic sends no target URL.
        if (TextUtils.isEmpty(shareMsg) || (TextUtils.isEmpty(shareUrl) && !isPic)) {
            ToastUtils.show("分享内容不能为空");
            return;
        }
        if(isPic) {
            shareStartPic();
        } else {
            // The branches rank as picture, then song id (only while isPlayFree), then work id,
            // then chorus id, then a direct share; with rid=5, wid=7 and isPlayFree false, the
            // work-id request is made.
            if(this.rid != 0 && isPlayFree) {
                // The response body to this request becomes imageUrl as it stands, and its
                // callback then asks for the audio URL.
                String host = UrlManager.getPicUrlDefault(rid, shareTitle, shareMsg, null);
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.setTimeout(10000);
                httpRequest.asyncGet(host, new HttpNotify(HTTP_GET_IMAGE));
            } else if (wid > 0) {
                // ksing 作品
                String params = KsingUrls.buildWorkBaseUrl(wid);
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.setTimeout(10000);
                httpRequest.asyncGet(params, new HttpNotify(HTTP_GET_KSING_URL));
            } else if (hid > 0) {
                doChoruShare();
            } else {
                doShare();
            }
        }
    }

    /**
     * One instance is made per request; it shares the outer progressDialog field with every other
     * request of the same entry.
     */
    class HttpNotify implements HttpNotifyListener {
        private String signature;

        public HttpNotify(String signature) {
            this.signature = signature;
        }

        @Override
        public void IHttpNotifyStart(HttpRequest request, int flag, HttpResult result) {
            // The dialog is built only while the field is null and the field is never set back to
            // null, so only the first request of an entry shows it; the audio request that follows
            // the image request starts with none.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainActivity.getInstance());
                progressDialog.setMessage("加载分享资源");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        public void IHttpNotifyProgress(HttpRequest request, int cursize,
                int totalsize, byte[] data, int length) {
        }

        @Override
        public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            // On a failed or empty response nothing is parsed, but the ksing, audio and image steps
            // below still call doShare with whatever fields they already hold.
            if (result.isOk() && result.getDataString() != null) {
                String body = result.getDataString();

                if(HTTP_GET_AUDIO_URL.equals(signature)) {
                    JSONObject jasonObject = null;
                    try {
                        jasonObject = new JSONObject(body);
                    } catch (JSONException e1) {
                        AppLogger.logThrowable(TAG, e1);
                    }

                    if (jasonObject != null) {
                        // AAC is preferred over MP3, and each needs both its base and its path;
                        // for example aacbase "h" and aacurl "a.aac" give "h/resource/a.aac". If
                        // neither pair is complete, playUrl keeps its earlier value, which may be
                        // null.
                        String aacHost = jasonObject.optString("aacbase");
                        String aacPlayUrl = jasonObject.optString("aacurl");

                        String mp3Host = jasonObject.optString("mp3base");
                        String mp3PlayUrl = jasonObject.optString("mp3url");

                        if (!TextUtils.isEmpty(aacHost) && !TextUtils.isEmpty(aacPlayUrl)) {
                            playUrl = aacHost + "/resource/" + aacPlayUrl;

                        } else if (!TextUtils.isEmpty(mp3Host) && !TextUtils.isEmpty(mp3PlayUrl)) {
                            playUrl = mp3Host + "/resource/" + mp3PlayUrl;
                        }
                    }
                } else if(HTTP_GET_IMAGE.equals(signature)) {
                    // The rid is put into the query of the audio request, and the
                    // HTTP_GET_AUDIO_URL callback then does the share.
                    imageUrl = body;
                    String urlPath = "http://antiserver.musicapp.example/anti.s?type=convert_url2&format=aac%7Cmp3&rid=MUSIC_" + rid+ "&response=url&needanti=0";
                    HttpRequest httpRequest = new HttpRequest();
                    httpRequest.setTimeout(10000);
                    httpRequest.asyncGet(urlPath, new HttpNotify(HTTP_GET_AUDIO_URL));
                } else if (HTTP_GET_KSING_URL.equals(signature)) {
                    // The body is decrypted before parsing; playUrl is replaced only when status
                    // is 200 and msg exists. A msg that is not an object throws, is logged, and
                    // the share still goes ahead.
                    String resultString = SocialUtils.decryptString(result.getDataString());
                    if (!TextUtils.isEmpty(resultString)) {
                        JSONObject json;
                        try {
                            json = new JSONObject(resultString);
                            if (json.has("status") && (json.optInt("status") == 200)) {
                                if (json.has("msg")) {
                                    JSONObject item = json.getJSONObject("msg");
                                    playUrl = item.optString("playurl");
                                    playUrl = ShareUtils.getForeverPlayurl(playUrl);
                                }
                            }
                        } catch (JSONException e) {
                            AppLogger.logThrowable(TAG, e);
                        }
                    }
                }
            }

            // The image step shares here only when its response was failed or empty; otherwise it
            // has already started the audio request, whose callback does the sharing.
            if(HTTP_GET_KSING_URL.equals(signature)) {
                doShare();
            } else if (HTTP_GET_AUDIO_URL.equals(signature)) {
                doShare();
            } else if (HTTP_GET_IMAGE.equals(signature) && !(result.isOk() && result.getDataString() != null)) {
                doShare();
            }
        }

        @Override
        public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            // The share goes ahead whether or not the dialog was still showing.
            doShare();
        }

    }

    /**
     * The last two checks return with no toast. The image goes out as a remote URL when it starts
     * with "http", as a local path when it is any other non-empty text, and as a fixed default
     * image when it is null or empty; for example "/sdcard/a.jpg" is sent as imageLocalUrl.
     */
    public void doShare(Activity mActivity) {
        if (TextUtils.isEmpty(shareMsg) || TextUtils.isEmpty(shareUrl)) {
            ToastUtils.show("分享内容不能为空");
            return;
        }

        if (mTencent == null) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("title", shareTitle);
        if (imageUrl != null && imageUrl.startsWith("http")) {
            params.putString("imageUrl", imageUrl);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageLocalUrl", imageUrl);
        } else {
            params.putString("imageUrl", "http://image.musicapp.example/mac/2013/default-play.jpg");
        }
        params.putString("targetUrl", shareUrl);
        params.putString("summary", shareMsg);
        params.putInt("cflag", mExtarFlag);
        // Audio is attached only for type 2 with an http play URL. The suffix is added only for
        // song-id shares, meaning wid not positive and mSimple false; a run that reaches here
        // twice would add it again.
        if (shareType == 2 && playUrl != null && playUrl.startsWith("http")) {
            if (wid <= 0 && !mSimple) {
                playUrl = playUrl + "?f=arphone&t=qq";
            }
            params.putString("audio_url", playUrl);
            params.putInt("req_type", shareType);
        } else {
            params.putInt("req_type", 1);
        }
        params.putString("appName", "音乐盒");

        mTencent.shareToQQ(mActivity, params, new QShareUiListener());
    }

    /**
     * Every outcome calls navigateToOtherActivity. Cancel and error notify onShareFail, completion
     * notifies onShareSuccess only when ret is 0, and a non-zero ret shows its code in a toast
     * with no observer notice.
     */
    class QShareUiListener implements IUiListener {
        @Override
        public void onCancel() {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK,
                    new ObserverCenter.ObserverCallback<ShareCallback>() {
                        @Override
                        public void call() {
                            ob.onShareFail();
                        }
                    });
            JumperUtils.navigateToOtherActivity();
        }

        @Override
        public void onComplete(Object result) {
            // The result is cast to JSONObject; a missing or non-integer "ret" throws
            // JSONException, which the catch below turns into a failure toast without notifying
            // observers.
            JSONObject retObj = (JSONObject) result;
            AppLogger.logToDebugFile(TAG, retObj.toString());
            try {
                int ret = retObj.getInt("ret");
                if (ret == 0) {
                    ToastUtils.show("分享成功");
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK,
                            new ObserverCenter.ObserverCallback<ShareCallback>() {
                                @Override
                                public void call() {
                                    ob.onShareSuccess();
                                }
                            });
                } else {
                    ToastUtils.show("分享失败-" + ret);
                }
                JumperUtils.navigateToOtherActivity();
            } catch (JSONException e) {
                JumperUtils.navigateToOtherActivity();
                ToastUtils.show("分享失败");
                AppLogger.logToDebugFile(TAG, e.getMessage());
            }
        }

        @Override
        public void onError(UiError e) {
            JumperUtils.navigateToOtherActivity();
            // The install check only chooses which toast appears; observers get onShareFail either
            // way.
            if (!isAvilible(App.getInstance().getApplicationContext(),"com.tencent.mobileqq")) {
                ToastUtils.show("您没有安装QQ，暂时无法分享");
            } else {
                ToastUtils.show("分享出错，请稍后再试");
            }
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK,
                    new ObserverCenter.ObserverCallback<ShareCallback>() {
                        @Override
                        public void call() {
                            ob.onShareFail();
                        }
                    });
        }
    }

    /**
     * Called directly from preShareToQq, not through asyncRun. Unlike doShare it has no activity
     * check, uses MainActivity.getInstance() itself, and swaps any image that does not start with
     * "http" for the default image instead of sending it as a local path.
     */
    public void doChoruShare() {

        if (TextUtils.isEmpty(shareMsg) || TextUtils.isEmpty(shareUrl)) {
            ToastUtils.show("分享内容不能为空");
            return;
        }

        if (mTencent == null)
            return;

        Bundle params = new Bundle();
        params.putString("title", shareTitle);
        if (imageUrl != null && imageUrl.startsWith("http"))
            params.putString("imageUrl", imageUrl);
        else
            params.putString("imageUrl", "http://image.musicapp.example/mac/2013/default-play.jpg");
        params.putString("targetUrl", shareUrl);
        params.putString("summary", shareMsg);
        params.putInt("cflag", mExtarFlag);
        if (shareType == 2
                && playUrl != null && playUrl.startsWith("http")) {
            if (wid <= 0 && !mSimple) {
                playUrl = playUrl + "?f=arphone&t=qq";
            }
            params.putString("audio_url", playUrl);
            params.putInt("req_type", shareType);
        } else {
            params.putInt("req_type", 1);
        }
        params.putString("appName", "音乐盒");

        mTencent.shareToQQ(MainActivity.getInstance(), params, new QShareUiListener());
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public void setHid(long hid) {
        this.hid = hid;
    }

    /**
     * Sends an image-only share (req_type 5) of a local file; an empty path leaves out the image
     * key. The Tencent instance is fetched again when missing, and the share is skipped if it is
     * still null.
     */
    public void shareMyCodePic(String path) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(path)) {
            params.putString("imageLocalUrl", path);
        }
        params.putInt("cflag", mExtarFlag);
        params.putInt("req_type", 5);

        params.putString("appName", "音乐盒");

        if (mTencent == null) {
            mTencent = SsoFactory.getTencentInstance();
        }
        if (mTencent != null) {
            mTencent.shareToQQ(MainActivity.getInstance(), params,
                    new QShareUiListener());
        }
    }

    /**
     * Uses the current welcome picture, or the default picture path when isDefaultPic is set or no
     * current file exists; no title, summary or target URL is sent.
     */
    private void shareStartPic() {
        if (mTencent == null)
            mTencent = SsoFactory.getTencentInstance();
        Bundle params = new Bundle();
        File picFile = WelComeConstants.CUR_PIC_FILE;
        if (WelComeConstants.isDefaultPic || picFile == null) {
            params.putString("imageLocalUrl", WelComeConstants.PIC_DEFAULT_FILE_PATH);
        } else {
            params.putString("imageLocalUrl", picFile.getAbsolutePath());
        }
        params.putInt("cflag", mExtarFlag);
        params.putInt("req_type", 5);

        params.putString("appName", "音乐盒");

        mTencent.shareToQQ(MainActivity.getInstance(), params, new QShareUiListener());
    }

}
