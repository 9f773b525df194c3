/*
 * Runs the app's share flows for songs, ready bitmaps and generic share records. Each public entry
 * checks the network, waits for WifiLimitHelper's confirmation callback, shows a ShareAppAdapter
 * grid in a dialog and dispatches on the picked provider type to the WeChat SDK,
 * SinaWeiboShareUtil, the Tencent entry classes or the clipboard. WeChat sends depend on shared
 * instance state: initWXAPI sets the static api and mWxSdkVersion, and wxScene, curMusic and
 * curInfo must be set before a send. When a stream URL or a thumbnail must be fetched, an
 * HttpRequest is started with this object as listener, and isSend blocks a second start until
 * IHttpNotifyFinish or IHttpNotifyFailed runs. Static helpers build target URLs, swap the
 * plantform token for a channel name and turn bitmaps into size-capped thumbnail bytes.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.app.ShareCompat;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.lyrics.KwImage;
import cn.zenrevik.mod.share.ShareMsgUtils;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.AppDialog;
import cn.zenrevik.ixrovik.ui.dialog.BlurDialog;
import cn.zenrevik.ixrovik.utils.UserEventSender;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.sharenew.ShareMgrImpl;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.ListTypeHelper;
import app.log.StatLogger2;
import app.ksing.url.KsingUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its share state in instance fields, so callers go through getInstance and the same object
 * is the listener for every request it starts. A second share started before the first completes
 * overwrites curInfo, curMusic, wxScene and pContext.
 */
public class ShareUtils implements HttpNotifyListener {
    private static final String TAG = "ShareUtils";

    /**
     * Provider type codes carried in ShareProvider.type and switched on by each dialog's tap
     * handler. The dialogs act only on types above 0.
     */
    public static final int SHARE_TYPE_WX_FRIEND = 1;

    public static final int SHARE_TYPE_WX_CYCLE = 2;

    public static final int SHARE_TYPE_SINA_WEIBO = 3;

    public static final int SHARE_TYPE_QQ_WEIBO = 4;

    public static final int SHARE_TYPE_QQ_ZONE = 5;

    public static final int SHARE_TYPE_QQ_FRIEND = 6;

    public static final int SHARE_TYPE_COPY_URL = 7;

    public static final int SHARE_TYPE_CHORUS_URL = 8;

    public static final int SHARE_TYPE_KW_FRIENDS = 9;

    public static final int SHARE_TYPE_COPY_DOWN_URL = 10;

    /**
     * Single shared instance, created on the first getInstance call and never reset in this class.
     */
    private static ShareUtils instance;

    /**
     * Static WeChat SDK handle that each initWXAPI call replaces. sendMessage and sendSongListImg
     * read it directly, so initWXAPI must have run before any send.
     */
    static IWXAPI api;

    /**
     * Pixel side and byte cap for ordinary WeChat thumbnails. The 150x150 JPEG is re-encoded at
     * falling quality until it is under 32 * 1024 = 32768 bytes.
     */
    private static final int THUMB_SIZE = 150;

    private static final int MAX_THUMBDATA_SIZE = 32 * 1024;

    /**
     * Larger pair used when the message carries a mini-program object: 500x500 pixels and a 128 *
     * 1024 = 131072 byte cap.
     */
    private static final int WX_MINI_THUMB_SIZE = 500;

    private static final int WX_MINI_MAX_THUMBDATA_SIZE = 128 * 1024;

    /**
     * Lowest mWxSdkVersion, as read from getWXAppSupportAPI, that the handlers accept before
     * sending to a chat session or to the timeline. Below these values they show the update dialog
     * instead.
     */
    public static final int SESSION_SUPPORTED_VERSION = 0x21010001;

    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * bgType values. BLUR selects BlurDialog with the play_now layout; NORMAL or any other value
     * selects the plain AppDialog.
     */
    public static final int TYPE_BG_UI_NORMAL = 0;

    public static final int TYPE_BG_UI_BLUR = 1;

    /**
     * Song being shared to WeChat. shareMusic sets it before prepareSendMusic so that sendMusic
     * and buildKwMusicMiniShareObject can read its name, artist and rid, also when sendMusic runs
     * later from the HTTP callback.
     */
    private Music curMusic = null;

    /**
     * Share record read by the WeChat send paths. Each entry point sets it before prepareMsgInfo.
     * shareMsgInfo's tap handler also writes the picked provider type into it, which
     * buildWxShareMediaObject uses to choose between a web page and a mini program.
     */
    ShareMsgInfo curInfo = null;

    /**
     * WeChat scene (session or timeline) chosen by the handler. It is held here because sendMusic
     * and sendMsgInfo may run later from the HTTP callback and pass it to sendMessage.
     */
    int wxScene;

    /**
     * Guard against overlapping fetches. It is set once an HttpRequest is started and cleared in
     * IHttpNotifyFailed and IHttpNotifyFinish. While it is set, prepareSendMusic and
     * prepareMsgInfo only show a toast.
     */
    private boolean isSend = false;

    /**
     * Markers used by getForeverPlayurl to cut the path between the host and the resource segment.
     * endTag is also the joiner that IHttpNotifyFinish puts between a base URL and a file URL.
     */
    private static final String startTag = ".musicapp.example/";

    private static final String endTag = "/resource/";

    /**
     * Opened in IHttpNotifyStart and cancelled in the finish and failure callbacks.
     */
    private ProgressDialog progressDialog = null;

    public static boolean shareMsgGot = false;

    /**
     * Context for dialogs, default thumbnails and clipboard access. Most entry points refresh it
     * from MainActivity.getInstance().
     */
    private Context pContext;

    /**
     * Copy of isStartPic taken by initWXAPI. When true, prepareSendMusic shares the start picture
     * as an image instead of the song.
     */
    private boolean isWxPic = false;

    /**
     * Set when a provider in shareMusic's grid is tapped. The dialog's dismiss listener, which
     * runs right after, then knows not to clear isStartPic.
     */
    private boolean isItemClick = false;

    boolean shareItemClick = false;

    /**
     * Tells the next share to carry the start picture. initWXAPI, shareMusicBySendIntent and
     * several provider branches consume it, and it is cleared when a share dialog closes without a
     * pick.
     */
    public static boolean isStartPic = false;

    /**
     * Selects the white grid item layout in shareMsgInfo's dialog. Only the boolean overload
     * assigns it, so its last value stays in effect for later calls through the other overloads.
     */
    private boolean mIsFouceWhite = false;

    /**
     * Request used for two kinds of fetch: prepareSendMusic's stream URL lookup and
     * prepareMsgInfo's thumbnail download. IHttpNotifyFinish tells the replies apart by their
     * body.
     */
    private HttpRequest mMusicSession;

    private HttpRequest mKSingSession;

    public static String SA_TITLE = "「嘘，他们正在聊...」";

    public static String SA_IMAGE_URL = "http://listen.musicapp.example/ixrovik/images/short_audio_share.png";

    public static String IMAGE_URL = "http://listen.musicapp.example/ixrovik/images/weixin_share1.jpg";

    public static String SHORT_AUDIO_SHARE_URL = "http://listen.musicapp.example/api/shareVoice.jsp?";

    public static boolean isTopic = false;

    /**
     * shareTag values for the static shareMsgInfo that select the K-sing omnibus and family URLs.
     * The other tags it handles are resource codes such as 124 and 121.
     */
    public static final int SHARE_KSING_OMNIBUS_LIST = 10001;

    public static final int SHARE_KSING_FAMILY_OMNIBUS_LIST = 10002;

    public static final int SHARE_KSING_FAMILY = 10003;

    private static final String SHARE_QZONE_MUSIC_URL = "http://player.musicapp.example/webmusic/play?mid=MUSIC_";

    private static final String SHARE_MUSIC_DEFAULT_URL = "http://phone.musicapp.example";

    private static final String SHARE_MUSIC_WX_DEFAULT_URL = "http://phone.musicapp.example";

    private static final String SHARE_MUSIC_DOWN_URL = "http://m.musicapp.example/down/single/";

    /**
     * Format with one string slot for the rid and a literal platform token in the query. For rid
     * 7, String.format puts 7 at the end of the yinyue path, and the query still ends in
     * t=platform.
     */
    private static final String SHARE_MUSIC_URL = "http://www.musicapp.example/yinyue/%1s?f=arphone&t=platform";

    public static final String SHARE_SONGLIST_DOWN_URL = "http://m.musicapp.example/down/playlist/songlistid";

    /**
     * These templates carry a placeholder id word and a plantform token. The static shareMsgInfo
     * replaces the id, and replaceTargetUrl later swaps plantform for a channel name.
     */
    public static final String SHARE_SONGLIST_URL = "http://m.musicapp.example/?pid=songlistid&from=ar&t=plantform";

    public static final String SHARE_ALBUM_DOWN_URL = "http://m.musicapp.example/down/album/album_id";

    public static final String SHARE_ALBUM_URL = "http://m.musicapp.example/?albumid=album_id&from=ar&t=plantform";

    public static final String SHARE_CD_SHOW_URL = "http://m.musicapp.example/down/cdpack/cdid";

    public static final String SHARE_CD_CODE_URL = "http://m.musicapp.example/newh5/cd/albumdetail?id=cdid";

    public static final String SHARE_CD_URL = "http://mobile.musicapp.example/hzdown";

    public static final String SHARE_MV_URL = "http://mobile.musicapp.example/mv/musicid?from=ar&t=plantform";

    public static final String SHARE_CHORUS_PRUDUCT_URL = "http://sing.musicapp.example/ksingnew/match/matchworks.htm?wid=";

    public static final String SHARE_CHORUS_HALF_PRUDUCT_URL = "http://sing.musicapp.example/ksingnew/match/chorus.htm?hid=";

    public static final String SHARE_KSING_URL = "http://sing.musicapp.example/ksingnew/match/matchworks.htm?wid=";

    public static final String SHARE_OMNIBUS_URL = "http://sing.musicapp.example/ksingnew/match/choiceness.htm?wlid=";

    public static final String SHARE_TEMPLATE_AREA = "http://mobile.musicapp.example/mpage/fspage/zhuanqu/index.html?mainid=";

    static int mWxSdkVersion;

    /**
     * Mini-program type copied into every WXMiniProgramObject built here. This class only reads
     * it.
     */
    public static int sMiniProgressType;

    private ShareUtils() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    /**
     * Channel name, weixin or wxcycle, saved by prepareSendMusic when it starts the stream URL
     * request. When the reply arrives, buildKwMusicMiniShareObject uses it to decide on a mini
     * program and to fill the URL token.
     */
    private String mWeChatFlag = "";

    /**
     * Must run before any WeChat send. It rebuilds the static api, registers the app id and caches
     * the installed app's supported API level for comparison with the version constants.
     */
    final void initWXAPI(Context context) {
        // Moves the one-shot isStartPic flag into isWxPic and clears it, so only the first WeChat
        // share after the flag is set carries the start picture.
        if(isStartPic) {
            isWxPic = true;
            isStartPic = false;
        } else {
            isWxPic = false;
        }

        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        // Cached value read by the version checks and by buildWxShareMediaObject.
        // buildKwMusicMiniShareObject queries the api again instead of using it.
        mWxSdkVersion = api.getWXAppSupportAPI();
    }

    /**
     * Appends one query parameter, using ? or & depending on whether the URL already has a query.
     * Example: url a?x=1, key k, value v gives a?x=1&k=v. Any empty argument returns an empty
     * string, not the unchanged URL.
     */
    public static String addShareUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(url);
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        return builder.append(key).append("=").append(value).toString();
    }

    /**
     * Transaction id for a WeChat request: the type prefix followed by the current millisecond
     * clock, e.g. img then the digits. A null type gives just the digits.
     */
    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Reads the whole file into an array sized by available(). Returns null when the path does not
     * exist or when anything throws, after printing the stack trace.
     */
    public static byte[] fileToByteArray(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            FileInputStream input = new FileInputStream(file);
            byte[] result;
            try {
                result = new byte[input.available()];
                input.read(result);
            } finally {
                input.close();
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PNG ignores the quality argument, so this output size cannot be tuned. needRecycle frees the
     * source after compression, so callers that still need the bitmap pass false.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * JPEG variant. The thumbnail loops call it with quality lowered step by step to shrink the
     * output.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, int quality,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the start picture and posts it to the timeline as an image. The default file is used
     * when the default flag is set or there is no current file. A .kpg file is first copied into
     * AppPathProvider directory 9 with .jpg appended and loaded from that copy, falling back to
     * the original file if the copy fails. On any exception nothing is sent.
     */
    private void sendWXCirclePic() {
        try {
            Bitmap picBitmap = null;
            if (WelComeConstants.isDefaultPic || WelComeConstants.CUR_PIC_FILE == null) {
                picBitmap = MediaStore.Images.Media.getBitmap(MainActivity.getInstance()
                        .getContentResolver(), Uri.fromFile(new File(
                        WelComeConstants.PIC_DEFAULT_FILE_PATH)));
            } else {
                String filename = WelComeConstants.CUR_PIC_FILE.getName();
                if (filename != null && filename.contains(".kpg")) {
                    File destFile = new File(AppPathProvider.getDirPath(9)
                            + filename + ".jpg");
                    if (FileUtils.copyFile(WelComeConstants.CUR_PIC_FILE, destFile)) {
                        picBitmap = MediaStore.Images.Media.getBitmap(MainActivity.getInstance()
                                .getContentResolver(), Uri.fromFile(destFile));
                    } else {
                        picBitmap = MediaStore.Images.Media.getBitmap(MainActivity.getInstance()
                                .getContentResolver(), Uri.fromFile(WelComeConstants.CUR_PIC_FILE));
                    }
                } else {
                    picBitmap = MediaStore.Images.Media.getBitmap(MainActivity.getInstance()
                            .getContentResolver(), Uri.fromFile(WelComeConstants.CUR_PIC_FILE));
                }
            }
            // sendSongListImg does not recycle its source bitmap, so it is freed below after the
            // request is built.
            if (picBitmap != null) {
                sendSongListImg(picBitmap, SendMessageToWX.Req.WXSceneTimeline);
            }
            if (picBitmap != null && !picBitmap.isRecycled()) {
                picBitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the start picture to a chat through an explicit ACTION_SEND intent aimed at the WeChat
     * image share activity, not through the SDK. The stream extra is a file URI of the current
     * picture, or of the default file when there is none.
     */
    private void sendWXFriendPic() {
        Intent mIntent = new Intent();
        ComponentName mComponentName = new ComponentName(
                "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        mIntent.setComponent(mComponentName);
        mIntent.setAction(Intent.ACTION_SEND);

        mIntent.setType("image/*");

        if (!WelComeConstants.isDefaultPic && WelComeConstants.CUR_PIC_FILE != null) {
            mIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(WelComeConstants.CUR_PIC_FILE));
        } else {
            mIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(WelComeConstants.PIC_DEFAULT_FILE_PATH)));
        }

        MainActivity.getInstance().startActivity(mIntent);

    }

    /**
     * Entry for WeChat song shares after the install and version checks. With isWxPic set, the
     * flag's suffix routes to the timeline or chat image send. A song with a positive rid starts a
     * stream URL lookup whose reply IHttpNotifyFinish passes to sendMusic. Anything else is sent
     * at once with no URL, which becomes a plain web page share.
     */
    private void prepareSendMusic(Music music, String wechatFlag) {
        if (isSend) {
            ToastUtils.show("操作过于频繁，请稍后再试");
            return;
        }
        if (isWxPic && wechatFlag.endsWith("wxcycle")) {
            sendWXCirclePic();
        }  else if (isWxPic && wechatFlag.endsWith("weixin")) {
            sendWXFriendPic();
        } else if (music != null && music.rid > 0 && !isWxPic) {
            // Asks for an aac or mp3 URL (%7C is an encoded |) for MUSIC_ plus the rid.
            // IHttpNotifyFinish parses the aacbase/aacurl or mp3base/mp3url pairs from the JSON
            // reply.
            String urlFormat = "http://antiserver.musicapp.example/anti.s?type=convert_url2&format=aac%7Cmp3&rid=MUSIC_"
                    + music.rid
                    + "&response=url&needanti=0";
            mMusicSession = new HttpRequest();
            mMusicSession.setTimeout(10 * 1000);
            mMusicSession.asyncGet(urlFormat, this);
            // isSend and the channel flag are stored once the request is started. The callbacks
            // clear isSend, and buildKwMusicMiniShareObject reads the stored flag later.
            isSend = true;
            this.mWeChatFlag = wechatFlag;
        } else {
            sendMusic(null);
        }
    }

    /**
     * Builds the WeChat message for curMusic from an optional stream URL, with the song name as
     * title and the artist as description. The media object decides the thumbnail limits: a mini
     * program gets 500 px and 128 KB, anything else 150 px and 32 KB. If any step throws, the
     * error is logged and the message is still sent, possibly without thumbData.
     */
    private void sendMusic(String pMusicUrlString) {
        //是否启用微信Mini版
        boolean miniPro = (buildKwMusicMiniShareObject(pMusicUrlString) instanceof WXMiniProgramObject);
        int thumbSize = WX_MINI_THUMB_SIZE;
        int thumMaxbDatasize = WX_MINI_MAX_THUMBDATA_SIZE;
        if(!miniPro){
            thumbSize = THUMB_SIZE;
            thumMaxbDatasize = MAX_THUMBDATA_SIZE;
        }
        WXMediaMessage msg = new WXMediaMessage(buildKwMusicMiniShareObject(pMusicUrlString));
        msg.title = curMusic.name;
        msg.description = curMusic.artist;
        Bitmap thumb = null;
        Bitmap bitmap = null;
        try {
            // Cached head picture bytes for the song. They are decoded only when present;
            // otherwise the bundled WeChat default icon is used.
            byte[] arr = KwImage.readHeadPicFromLocalCache(curMusic);
            if (arr != null && !TextUtils.isEmpty(new String(arr))) {
                bitmap = BitmapFactory.decodeByteArray(arr, 0,
                        arr.length);
            } else {
                bitmap = BitmapFactory.decodeResource(
                        pContext.getResources(), R.drawable.wechat_default_icon);
            }
            thumb = Bitmap.createScaledBitmap(bitmap, thumbSize,
                    thumbSize, true);
            int quality = 100;
            msg.thumbData = bmpToByteArray(thumb, quality, false);
            // Lowers JPEG quality by one per pass until the bytes fall below the cap. For example,
            // a 150 px thumbnail of 40000 bytes at quality 100 is re-encoded at 99, 98 and so on
            // until it is under 32768.
            while (msg.thumbData.length >= thumMaxbDatasize) {
                quality--;
                msg.thumbData = bmpToByteArray(thumb, quality, false);
            }
        } catch (Throwable e) {
            AppLogger.logThrowable(TAG, e);
        }finally{
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (thumb != null && !thumb.isRecycled()) {
                    thumb.recycle();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        sendMessage(msg, wxScene);
    }

    /**
     * Loads info's image URL, saves the bitmap to a temp file, stores that path on info and calls
     * SinaWeiboShareUtil.doShare, all inside the load callback. Only onSuccess is implemented in
     * this listener.
     */
    private void setNetImageAndShare(final ShareMsgInfo info){
        ImageLoader.getInstance().loadBitmap(info.getImageUrl(),
                new BitmapLoadListener() {
                    public void onSuccess(Bitmap bitmap) {
                        String url = ImageUtils
                                .saveBitmapToTempFile(bitmap);
                        info.setLocalImagePath(url);
                        // Marks the Weibo share as a topic share. The flag is static, and nothing
                        // in this class clears it.
                        ShareUtils.isTopic = true;
                        SinaWeiboShareUtil
                                .getInstance()
                                .doShare(info);
                    }
                });
    }

    /**
     * For resource types 145, 134, 130, 148 and 149 the dialog builds its adapter with the last
     * argument false. The static shareMsgInfo labels 130 as template area, 134 as MV and 148 as
     * feed.
     */
    private boolean notShowDownUrl(ShareMsgInfo info) {
        return 145 == info.getResourceType() || 134 == info.getResourceType() || 130 == info.getResourceType()
                || 148 == info.getResourceType() || 149 == info.getResourceType();
    }

    /**
     * Decides how the thumbnail for a WeChat send of curInfo is obtained. A cached small picture
     * is read and sent at once. On a cache miss the image is downloaded, optionally bypassing any
     * proxy, and IHttpNotifyFinish sends it. With no image URL the message goes without a
     * thumbnail.
     */
    private void prepareMsgInfo(ShareMsgInfo info, boolean isNoProxy) {

        if(isSend){
            ToastUtils.show("操作过于频繁，请稍后再试");
            return;
        }
        if(info != null && !TextUtils.isEmpty(info.getImageUrl())) {
            String keyString = info.getImageUrl();
            String urlPath = CacheManager.getInstance().getCachePath(
                    "SMALLPIC_CACHE", keyString);
            if (urlPath != null && !TextUtils.isEmpty(urlPath.trim())) {
                // A null or empty read here makes sendMsgInfo(byte[]) return without sending
                // anything.
                byte[] result = CacheManager.getInstance().readBytes("SMALLPIC_CACHE", keyString);
                sendMsgInfo(result);
            } else {
                // The reply body for this request is the image itself. IHttpNotifyFinish
                // recognises it because it does not start with {.
                mMusicSession = new HttpRequest();
                mMusicSession.setTimeout(10 * 1000);
                if (isNoProxy) {
                    mMusicSession.setProxy(Proxy.NO_PROXY);
                }
                mMusicSession.asyncGet(info.getImageUrl(), this);
                isSend = true;
            }
        } else {
            sendMsgInfo();
        }

    }

    /**
     * Plain-text chooser share. It uses the start-picture string when the flag is set, clearing
     * the flag, and otherwise a formatted string containing name and url.
     */
    private static void shareMusicBySendIntent(Activity activity, String name, String artist,
                                               String url) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.setType("text/plain");
        builder.setChooserTitle(R.string.music_share_chooser_title);
        if (isStartPic) {
            isStartPic = false;
            builder.setText(activity.getResources().getString(R.string.music_share_start_pic));
        } else {
            builder.setText(activity.getResources().getString(R.string.music_share_default, name, url));
        }
        builder.startChooser();
    }

    /**
     * Song share dialog. After the network check and WifiLimitHelper's confirmation, it shows a
     * four-column provider grid in a KwDialog. A tap dismisses the dialog, logs the share,
     * rechecks the network and dispatches on the provider type. Per-channel URLs are computed up
     * front from the rid, with the default site when rid is 0.
     */
    public void shareMusic(final Music pMusic, boolean isSkin) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("没有联网，暂时不能用哦");
            return;
        }
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener(){
            @Override
            public void onClickConnnet(){
                if(pMusic == null){
                    return;
                }
                // The dialog needs the main activity; without one the share is dropped with no
                // message.
                pContext = MainActivity.getInstance();
                if(pContext == null) {
                    return;
                }
                final KwInfinityGridView gridView = new KwInfinityGridView(pContext);
                gridView.setCacheColorHint(0);
                gridView.setSelector(new ColorDrawable(0));
                gridView.setAdapter(new ShareAppAdapter(pContext, TYPE_BG_UI_NORMAL, isSkin, true));
                gridView.setNumColumns(4);

                // 判断歌曲分享参数
                String name = TextUtils.isEmpty(pMusic.name) ? "未知歌曲" : pMusic.name;

                // For rid 123 these give the song page ending /yinyue/123 with t=platform, the
                // download page ending /down/single/123 and the player link ending mid=MUSIC_123.
                // The song URL keeps the literal platform token, which the Weibo and QQ branches
                // replace inline because replaceTargetUrl only looks for plantform.
                final String musicUrl = pMusic.rid == 0 ? SHARE_MUSIC_DEFAULT_URL : String.format(
                        SHARE_MUSIC_URL, pMusic.rid);

                final String musicDownUrl = pMusic.rid == 0 ? SHARE_MUSIC_DEFAULT_URL : SHARE_MUSIC_DOWN_URL + pMusic.rid;
                final String newqZoneMusicUrl = pMusic.rid == 0 ? SHARE_MUSIC_DEFAULT_URL : SHARE_QZONE_MUSIC_URL + pMusic.rid;

                String artist = TextUtils.isEmpty(pMusic.artist) ? "未知歌手" : pMusic.artist;
                final KwDialog dialog = new KwDialog(pContext, isSkin);
                dialog.setTitle(R.string.music_share_chooser_title);
                dialog.setTitleDividerVisible();
                dialog.setContentView(gridView);
                dialog.setCancelable(true);
                dialog.setCancelBtnVisible(true);
                dialog.setCancelBtn("取消", new View.OnClickListener() {

                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Runs after both the cancel button and an item tap. An item tap sets isItemClick
                // first, so only a close without a pick clears isStartPic. The click flag is then
                // reset for the next dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!isItemClick) {
                            isStartPic = false;
                        }
                        isItemClick = false;
                    }
                });
                dialog.show();

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int position, long arg3) {
                        UserEventSender.sendEvent("task_share_album");
                        // Must be set before dismiss() so that the dismiss listener sees the pick.
                        isItemClick = true;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ShareAppAdapter adapter = (ShareAppAdapter) gridView
                                .getAdapter();
                        ShareAppAdapter.ShareProvider provider = adapter.getItem(position);
                        sendFeatureLogForShare(pMusic, provider);
                        // Types of 0 or below do nothing beyond the stat logging. A positive type
                        // with no case, or the empty QQ_WEIBO case, still reaches the search
                        // logging with an empty status.
                        if (provider != null && provider.type > 0) {
                            if (!NetworkStateUtil.isAvailable()) {
                                ToastUtils.show("网络连接不可用");
                                return;
                            }
                            String shareStatus = "";
                            switch (provider.type) {
                                case SHARE_TYPE_WX_FRIEND:
                                    // initWXAPI runs first so that isWxPic and mWxSdkVersion are
                                    // current. curMusic and wxScene are stored for sendMusic,
                                    // which may run later from the HTTP callback.
                                    initWXAPI(pContext);
                                    curMusic = pMusic;
                                    wxScene = SendMessageToWX.Req.WXSceneSession;
                                    if (api.isWXAppInstalled()) {
                                        if (mWxSdkVersion >= SESSION_SUPPORTED_VERSION) {
                                            prepareSendMusic(pMusic, "weixin");
                                        } else {
                                            UIUtils.showWechatDialog(pContext, "update");
                                        }
                                    } else {
                                        UIUtils.showWechatDialog(pContext, "install");
                                    }
                                    shareStatus = "WX_FRIEND";
                                    break;
                                case SHARE_TYPE_WX_CYCLE:
                                    initWXAPI(pContext);
                                    curMusic = pMusic;
                                    wxScene = SendMessageToWX.Req.WXSceneTimeline;
                                    if (api.isWXAppInstalled()) {
                                        if (mWxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                                            prepareSendMusic(pMusic, "wxcycle");
                                        } else {
                                            UIUtils.showWechatDialog(pContext, "update");
                                        }
                                    } else {
                                        UIUtils.showWechatDialog(pContext, "install");
                                    }
                                    shareStatus = "WX_CYCLE";
                                    break;
                                case SHARE_TYPE_SINA_WEIBO:
                                    String msg = null;
                                    String localUrl = null;
                                    // In start-picture mode the flag is cleared and the info is
                                    // built with null text and image. Otherwise the text comes
                                    // from ShareMsgUtils.shareMsg and the image from the cached
                                    // head picture, or the bundled default logo, saved to a temp
                                    // file.
                                    if (isStartPic) {
                                        isStartPic = false;
                                    } else {
                                        msg = String.format(ShareMsgUtils.shareMsg, name, "");
                                        Bitmap bitmap = getWeiboShareMusicPic(pMusic);
                                        if (bitmap == null) {
                                            bitmap = ((BitmapDrawable) MainActivity.getInstance().getResources().getDrawable(R.drawable.share_default_logo)).getBitmap();
                                        }
                                        localUrl = ImageUtils.saveBitmapToTempFile(bitmap);
                                    }
                                    ShareMsgInfo info = new ShareMsgInfo(name, msg, musicUrl.replace(
                                            "platform", "sinawb"), localUrl);
                                    SinaWeiboShareUtil.getInstance().doShare(info);
                                    shareStatus = "SINA_WEIBO";
                                    break;
                                case SHARE_TYPE_QQ_WEIBO:
                                    break;
                                case SHARE_TYPE_QQ_ZONE:
                                    Music qqMusic = pMusic;
                                    // The cover URL comes from UrlManager. In start-picture mode
                                    // both the image and the link become the current picture URL,
                                    // and the entry is marked as a picture share before the flag
                                    // is cleared.
                                    String img = UrlManager.getPicUrlDefault(qqMusic.rid, name, qqMusic.artist, qqMusic.album);
                                    String qzoneUrl = newqZoneMusicUrl;
                                    if (isStartPic) {
                                        img = WelComeConstants.CURPIC_URL;
                                        qzoneUrl = img;
                                    }
                                    AppLogger.logToDebugFile(TAG, "newqZoneMusicUrl:" + qzoneUrl);

                                    TencentQzoneEntry qzoneEntry = new TencentQzoneEntry(
                                            name, artist, qzoneUrl, img);
                                    qzoneEntry.isPicShare = isStartPic;
                                    qzoneEntry.preparToShare();
                                    isStartPic = false;
                                    shareStatus = "QQ_ZONE";
                                    break;
                                case SHARE_TYPE_QQ_FRIEND:
                                    String qqTitle = name;
                                    String qqDesc = artist;
                                    String newMusicUrl = musicUrl;
                                    // Start-picture mode sends the picture URL with an empty title
                                    // and the start-picture string as description. Only a normal
                                    // song share attaches the rid.
                                    if(isStartPic){
                                        newMusicUrl = WelComeConstants.CURPIC_URL;
                                        qqTitle = "";
                                        qqDesc = MainActivity.getInstance().getResources().getString(R.string.music_share_weixin_start_pic);
                                    }
                                    TencentFriendEntry qqEntry = new TencentFriendEntry(qqTitle, qqDesc,
                                            newMusicUrl.replace("platform", "qq"), null, 2, pMusic.canPlay());
                                    if(!isStartPic){
                                        qqEntry.setRid(pMusic.rid);
                                    }
                                    qqEntry.preShareToQq();
                                    shareStatus = "QQ_FRIEND";
                                    break;
                                // Copies the song page URL, or the picture URL in start-picture
                                // mode, through ClipboardMonitor. ClipData is used when
                                // isSdkAtLeast11 holds; otherwise the older setText call is used.
                                case SHARE_TYPE_COPY_URL:
                                    android.content.ClipboardManager myClipboard;
                                    myClipboard = (android.content.ClipboardManager) pContext
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    String copyRess = musicUrl;
                                    if (isStartPic) {
                                        copyRess = WelComeConstants.CURPIC_URL;
                                    }
                                    if (ImageUtils.isSdkAtLeast11()) {
                                        ClipData myClip = ClipData.newPlainText("info", copyRess);
                                        ClipboardMonitor.setPrimaryClip(myClipboard, myClip);
                                    } else {
                                        ClipboardMonitor.setText(myClipboard, copyRess);
                                    }
                                    ToastUtils.show("链接复制成功");
                                    shareStatus = "COPY_URL";
                                    break;
                                // Same as the copy case above, but with the download page URL.
                                case SHARE_TYPE_COPY_DOWN_URL:
                                    android.content.ClipboardManager myClipboard2;
                                    myClipboard2 = (android.content.ClipboardManager) pContext
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    String copyDownRess = musicDownUrl;
                                    if (isStartPic) {
                                        copyDownRess = WelComeConstants.CURPIC_URL;
                                    }
                                    if (ImageUtils.isSdkAtLeast11()) {
                                        ClipData myDownClip = ClipData.newPlainText("info", copyDownRess);
                                        ClipboardMonitor.setPrimaryClip(myClipboard2, myDownClip);
                                    } else {
                                        ClipboardMonitor.setText(myClipboard2, copyDownRess);
                                    }
                                    ToastUtils.show("链接复制成功");
                                    shareStatus = "COPY_DOWN_URL";
                                    break;
                            }
                            // Share action stats are logged only for songs whose sourcePath
                            // contains the search marker text, using the channel label set in the
                            // switch.
                            String tagString = pMusic.sourcePath;
                            if (tagString != null) {
                                if (tagString.contains("搜索")) {
                                    ListTypeHelper.getInstance()
                                            .logAction(ListTypeHelper.StatAction.SHARE.toString(),
                                                    -1, "", pMusic.rid, pMusic.sourcePath, shareStatus);
                                }
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the song's cached head picture. Returns null when there is none or decoding throws,
     * and the caller then substitutes a default.
     */
    private Bitmap getWeiboShareMusicPic(Music music){
        Bitmap bitmap = null;
        try {
            byte[] arr = KwImage.readHeadPicFromLocalCache(music);
            if (arr != null && !TextUtils.isEmpty(new String(arr))) {
                bitmap = BitmapFactory.decodeByteArray(arr, 0,
                        arr.length);
            }
        } catch (Exception e) {
            AppLogger.logThrowable(TAG, e);
        }

        return bitmap;

    }

    /**
     * Maps the provider to a stat label and logs it with the song. Types 1 to 6 get their own
     * label, and a null provider or a type of 0 or below gets the other-share label. Other
     * positive types, such as 7 to 10, leave the label null when logMusicEvent is called.
     */
    private void sendFeatureLogForShare(Music music, ShareAppAdapter.ShareProvider curProvider) {
        String shareType = null;
        if (curProvider != null) {
            if (curProvider.type > 0) {
                switch (curProvider.type) {
                    case SHARE_TYPE_WX_FRIEND:
                        shareType = "SHARETYPE:TYPE_WX_FRIEND";
                        break;
                    case SHARE_TYPE_WX_CYCLE:
                        shareType = "SHARETYPE:TYPE_WX_CYCLE";
                        break;
                    case SHARE_TYPE_SINA_WEIBO:
                        shareType = "SHARETYPE:TYPE_SINA_WEIBO";
                        break;
                    case SHARE_TYPE_QQ_WEIBO:
                        shareType = "SHARETYPE:TYPE_QQ_WEIBO";
                        break;
                    case SHARE_TYPE_QQ_ZONE:
                        shareType = "SHARETYPE:TYPE_QQ_ZONE";
                        break;
                    case SHARE_TYPE_QQ_FRIEND:
                        shareType = "SHARETYPE:TYPE_QQ_FRIEND";
                        break;
                }
            } else {
                shareType = "SHARETYPE:TYPE_OTHER_SHARE";
            }
        } else {
            shareType = "SHARETYPE:TYPE_OTHER_SHARE";
        }

        StatLogger2.logMusicEvent(FeeSettings.StatEvent.SHARESONG.toString(), music,
                shareType);
    }

    /**
     * Sends a bitmap as a WeChat image with a 150x150 thumbnail, re-encoded at falling JPEG
     * quality until it is at most 32768 bytes. Only the scaled thumbnail is recycled here, not the
     * source bitmap.
     */
    final void sendSongListImg(Bitmap pBitmap, int scene) {
        WXImageObject imgObj = new WXImageObject(pBitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(pBitmap, 150, 150, true);

        int quality = 100;
        msg.thumbData = bmpToByteArray(thumbBmp, quality, false);
        while (msg.thumbData.length > 32768) {
            quality--;
            msg.thumbData = bmpToByteArray(thumbBmp, quality, false);
        }
        try {
            if (thumbBmp != null && !thumbBmp.isRecycled()) {
                thumbBmp.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the static api set by initWXAPI. The transaction id starts with img.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Image share dialog for a ready bitmap. A null bitmap or context, a non-activity context, a
     * finishing activity or no network ends with listener.onCancel(). Otherwise, after
     * WifiLimitHelper's confirmation, a grid is shown in a blur or plain dialog. A positive
     * provider type sends the bitmap to WeChat or hands it to SinaWeiboShareUtil as a temp file,
     * then reports onFinish.
     */
    public void shareImg(Bitmap bitmap, boolean isSkin, int bgType, Context context,
                         ShareMsgInfo info,
                         OnShareEventListener listener) {
        if (bitmap == null || context == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
            if (listener != null) {
                listener.onCancel();
            }
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        // Reset on each call; the tap handler sets it.
        shareItemClick = false;
        WifiLimitHelper.showLimitDialog(new
                                                WifiLimitHelper.onClickConnnetNetworkListener() {
                                                    @Override
                                                    public void onClickConnnet() {
                                                        final Context mContext = MainActivity.getInstance();
                                                        final KwInfinityGridView gridView = new
                                                                KwInfinityGridView(mContext);
                                                        gridView.setSelector(android.R.color.transparent);
                                                        ShareAppAdapter shareAdapter = new ShareAppAdapter(mContext,
                                                                TYPE_BG_UI_NORMAL);
                                                        gridView.setAdapter(shareAdapter);
                                                        gridView.setNumColumns(4);

                                                        final Dialog dialog;

                                                        // The blur background pairs BlurDialog with
                                                        // play_now_share_layout; any other bgType uses
                                                        // AppDialog with normal_share_layout. Both put the
                                                        // grid into share_content_icons and close on
                                                        // share_close.
                                                        if (bgType == TYPE_BG_UI_BLUR && context instanceof Activity) {
                                                            View view = View.inflate(context, R
                                                                    .layout.play_now_share_layout, null);
                                                            FrameLayout container = view.findViewById(R.id.share_content_icons);
                                                            container.addView(gridView);

                                                            dialog = new BlurDialog((Activity) context);
                                                            dialog.setContentView(view);

                                                            view.findViewById(R.id.share_close).setOnClickListener(new
                                                                                                                           View.OnClickListener() {
                                                                                                                               @Override
                                                                                                                               public void onClick(View v) {
                                                                                                                                   dialog.dismiss();
                                                                                                                               }
                                                                                                                           });
                                                        } else{
                                                            View view = View.inflate(context, R
                                                                    .layout.normal_share_layout, null);
                                                            FrameLayout container = view.findViewById(R.id.share_content_icons);
                                                            container.addView(gridView);
                                                            dialog = new AppDialog((Activity) context);
                                                            dialog.setContentView(view);

                                                            view.findViewById(R.id.share_close).setOnClickListener(new
                                                                                                                           View.OnClickListener() {
                                                                                                                               @Override
                                                                                                                               public void onClick(View v) {
                                                                                                                                   dialog.dismiss();
                                                                                                                               }
                                                                                                                           });
                                                        }
                                                        dialog.show();
                                                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                            public void onItemClick(AdapterView<?> parent,
                                                                                    View arg1, int position,
                                                                                    long arg3) {
                                                                UserEventSender.sendEvent("task_share_album");
                                                                shareItemClick = true;
                                                                if (dialog != null) {
                                                                    dialog.dismiss();
                                                                }
                                                                ShareAppAdapter adapter = (ShareAppAdapter)
                                                                        gridView
                                                                                .getAdapter();
                                                                ShareAppAdapter.ShareProvider provider = adapter.getItem
                                                                        (position);
                                                                // Non-positive types only close the dialog, and no
                                                                // onFinish is reported for them.
                                                                if (provider != null && provider.type > 0) {
                                                                    if (!NetworkStateUtil.isAvailable()) {
                                                                        ToastUtils.show("网络连接不可用");
                                                                        return;
                                                                    }
                                                                    switch (provider.type) {
                                                                        case SHARE_TYPE_WX_FRIEND:
                                                                            initWXAPI(mContext);
                                                                            // Image shares skip prepareSendMusic, so the isWxPic
                                                                            // value set by initWXAPI does not change what is
                                                                            // sent here.
                                                                            ShareMgrImpl.getInstance().setSharing(true);
                                                                            wxScene = SendMessageToWX.Req.WXSceneSession;
                                                                            if (api.isWXAppInstalled()) {
                                                                                if (mWxSdkVersion >=
                                                                                        SESSION_SUPPORTED_VERSION) {
                                                                                    sendSongListImg(bitmap, wxScene);
                                                                                } else {
                                                                                    UIUtils
                                                                                            .showWechatDialog
                                                                                                    (mContext, "update");
                                                                                }
                                                                            } else {
                                                                                UIUtils.showWechatDialog
                                                                                        (mContext, "install");
                                                                            }
                                                                            break;
                                                                        case SHARE_TYPE_WX_CYCLE:
                                                                            initWXAPI(mContext);
                                                                            ShareMgrImpl.getInstance().setSharing(true);
                                                                            wxScene = SendMessageToWX.Req.WXSceneTimeline;
                                                                            if (api.isWXAppInstalled()) {
                                                                                if (mWxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                                                                                    sendSongListImg(bitmap, wxScene);
                                                                                } else {
                                                                                    UIUtils.showWechatDialog(mContext,
                                                                                            "update");
                                                                                }
                                                                            } else {
                                                                                UIUtils.showWechatDialog(mContext,
                                                                                        "install");
                                                                            }
                                                                            break;
                                                                        // Weibo gets the bitmap as a temp file path on the
                                                                        // supplied info. With a null info nothing is shared,
                                                                        // but onFinish still runs.
                                                                        case SHARE_TYPE_SINA_WEIBO:
                                                                            if (info != null) {
                                                                                String resultFileName =
                                                                                        ImageUtils.saveBitmapToTempFile
                                                                                                (bitmap);
                                                                                info.setLocalImagePath(resultFileName);
                                                                                SinaWeiboShareUtil.getInstance()
                                                                                        .doShare
                                                                                                (info);
                                                                            }
                                                                            break;
                                                                    }
                                                                    // Reported for every positive provider type,
                                                                    // including types this switch does not handle.
                                                                    if (listener != null) {
                                                                        listener.onFinish(provider
                                                                                .type);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
    }

    /**
     * Overload chain. The boolean variant stores mIsFouceWhite and calls the two-argument form,
     * which passes TYPE_BG_UI_NORMAL to this form, which in turn calls the four-argument form with
     * a null listener.
     */
    public void shareMsgInfo(final ShareMsgInfo info,
                             final boolean isNoProxy, final int bgType) {
        shareMsgInfo(info, isNoProxy, bgType, null);
    }

    public void shareMsgInfo(final ShareMsgInfo info, final boolean isNoProxy, final boolean isFouceWhite) {
        mIsFouceWhite = isFouceWhite;
        shareMsgInfo(info, isNoProxy);
    }

    public void shareMsgInfo(ShareMsgInfo info, boolean isNoProxy) {
        shareMsgInfo(info, isNoProxy, TYPE_BG_UI_NORMAL);
    }

    /**
     * General share dialog for a ShareMsgInfo. It returns silently unless the info has a title, a
     * target URL and at least one of description, summary, WX text or extra text, and it shows a
     * toast when offline. After confirmation it builds a five-column grid whose adapter depends on
     * mIsFouceWhite and notShowDownUrl. On a tap it records the provider type in curInfo, then
     * either hands the tap to an OnExShareListener or runs the built-in channel switch, and
     * finally reports onFinish.
     */
    public void shareMsgInfo(final ShareMsgInfo info, final boolean isNoProxy, final int bgType,
                             final OnShareListener listener) {
        if (info == null
                || TextUtils.isEmpty(info.getTitle())
                || (TextUtils.isEmpty(info.getDescription())
                && TextUtils.isEmpty(info.getSummaryText())
                && TextUtils.isEmpty(info.getWxText())
                && TextUtils.isEmpty(info.getExtraText()))
                || TextUtils.isEmpty(info.getTargetUrl())) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                // These are instance fields, so the later tap handler and any HTTP callback use
                // this info until another share replaces it.
                pContext = MainActivity.getInstance();
                curInfo = info;
                final KwInfinityGridView gridView = new KwInfinityGridView(pContext);
                gridView.setSelector(android.R.color.transparent);
                ShareAppAdapter shareAdapter;
                // The white item layout is used when mIsFouceWhite is set. In both branches the
                // last constructor argument is false for the types that notShowDownUrl lists.
                if (mIsFouceWhite) {
                    if (info != null && notShowDownUrl(info)) {
                        shareAdapter = new ShareAppAdapter(pContext, 0, R.layout.share_provider_white_item, false);
                    } else {
                        shareAdapter = new ShareAppAdapter(pContext, 0, R.layout.share_provider_white_item, true);
                    }
                } else {
                    if (info != null && notShowDownUrl(info)) {
                        shareAdapter = new ShareAppAdapter(pContext, 0, true, false);
                    } else {
                        shareAdapter = new ShareAppAdapter(pContext, 0, true, true);
                    }
                }
                shareAdapter.setBgType(bgType);
                gridView.setAdapter(shareAdapter);
                // Five columns here, against four in the other dialogs.
                gridView.setNumColumns(5);

                final Dialog dialog;
                // The plain branch casts pContext to Activity, so it relies on MainActivity being
                // an Activity.
                if (bgType == TYPE_BG_UI_BLUR && pContext instanceof Activity) {
                    View view = View.inflate(pContext, R.layout.play_now_share_layout, null);
                    ((FrameLayout) view.findViewById(R.id.share_content_icons)).addView(gridView);
                    dialog = new BlurDialog((Activity) pContext);
                    dialog.setContentView(view);
                    view.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    View view = View.inflate(pContext, R.layout.normal_share_layout, null);
                    ((FrameLayout) view.findViewById(R.id.share_content_icons)).addView(gridView);
                    dialog = new AppDialog((Activity) pContext);
                    dialog.setContentView(view);
                    view.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                // Clears isStartPic when isItemClick is false. Unlike shareMusic's listener, this
                // one leaves isItemClick unchanged.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!isItemClick) {
                            isStartPic = false;
                        }
                    }
                });
                dialog.show();
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                        UserEventSender.sendEvent("task_share_album");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ShareAppAdapter adapter = (ShareAppAdapter) gridView.getAdapter();
                        ShareAppAdapter.ShareProvider provider = adapter.getItem(position);
                        if (provider != null && provider.type > 0) {
                            if (!NetworkStateUtil.isAvailable()) {
                                ToastUtils.show("网络连接不可用");
                                return;
                            }
                            // Written before dispatch so that buildWxShareMediaObject, called
                            // later from sendMsgInfo, sees WX_FRIEND and may build a mini-program
                            // object.
                            curInfo.shareType = provider.type;
                            // An OnExShareListener takes over all channel handling, and the
                            // built-in switch is skipped. onFinish is still called afterwards.
                            if (listener instanceof OnExShareListener) {
                                ((OnExShareListener) listener).onMenuItemClick(provider.type);
                            } else {
                                switch (provider.type) {
                                    case SHARE_TYPE_WX_FRIEND:
                                        initWXAPI(pContext);
                                        ShareMgrImpl.getInstance().setSharing(true);
                                        wxScene = SendMessageToWX.Req.WXSceneSession;
                                        if (api.isWXAppInstalled()) {
                                            if (mWxSdkVersion >= SESSION_SUPPORTED_VERSION) {
                                                // The channel token in the target URL is swapped
                                                // before the thumbnail is fetched, so the message
                                                // built later carries the weixin or wxcycle URL.
                                                replaceTargetUrl(curInfo, provider.type);
                                                prepareMsgInfo(curInfo, isNoProxy);
                                            } else {
                                                UIUtils.showWechatDialog(pContext, "update");
                                            }
                                        } else {
                                            UIUtils.showWechatDialog(pContext, "install");
                                        }
                                        break;
                                    case SHARE_TYPE_WX_CYCLE:
                                        ShareMgrImpl.getInstance().setSharing(true);
                                        initWXAPI(pContext);
                                        wxScene = SendMessageToWX.Req.WXSceneTimeline;
                                        if (api.isWXAppInstalled()) {
                                            if (mWxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                                                replaceTargetUrl(curInfo, provider.type);
                                                prepareMsgInfo(curInfo, isNoProxy);
                                            } else {
                                                UIUtils.showWechatDialog(pContext, "update");
                                            }
                                        } else {
                                            UIUtils.showWechatDialog(pContext, "install");
                                        }
                                        break;
                                    case SHARE_TYPE_SINA_WEIBO:
                                        replaceTargetUrl(curInfo, provider.type);
                                        setNetImageAndShare(curInfo);
                                        break;
                                    case SHARE_TYPE_QQ_ZONE:
                                        // Reuses the Qzone fragment already registered with the
                                        // navigator when there is one, gives it curInfo and shows
                                        // it.
                                        TencentQzoneEntryFragment f = (TencentQzoneEntryFragment) FragmentNavigator
                                                .getInstance().findFragment("TencentQzoneEntryFragment");
                                        if (f == null) {
                                            f = new TencentQzoneEntryFragment();
                                        }
                                        replaceTargetUrl(curInfo, provider.type);
                                        f.msgInfo = curInfo;
                                        FragmentNavigator.getInstance().showFragment(f,
                                                new FragmentOptions.FragmentOptionsBuilder().build());
                                        break;
                                    case SHARE_TYPE_QQ_FRIEND:
                                        replaceTargetUrl(curInfo, provider.type);
                                        // Reads the same info object whose target URL
                                        // replaceTargetUrl has just rewritten.
                                        new TencentFriendEntry(info.getTitle(), info.getDescription(),
                                                info.getTargetUrl(), info.getImageUrl(), 1).doShare();
                                        break;
                                    case SHARE_TYPE_COPY_URL:
                                        ClipboardManager clipboard = (ClipboardManager) pContext
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        if (ImageUtils.isSdkAtLeast11()) {
                                            ClipboardMonitor.setPrimaryClip(clipboard,
                                                    ClipData.newPlainText("info", info.getTargetUrl()));
                                        } else {
                                            ClipboardMonitor.setText(clipboard, info.getTargetUrl());
                                        }
                                        ToastUtils.show("链接复制成功");
                                        break;
                                    case SHARE_TYPE_COPY_DOWN_URL:
                                        ClipboardManager downClipboard = (ClipboardManager) pContext
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Falls back to the site root when the info has no
                                        // download URL. For example, the static shareMsgInfo
                                        // leaves downUrl empty for every tag except 124 and 121.
                                        String downUrl = info.getDownUrl();
                                        if (TextUtils.isEmpty(downUrl)) {
                                            downUrl = "http://m.musicapp.example";
                                        }
                                        if (ImageUtils.isSdkAtLeast11()) {
                                            ClipboardMonitor.setPrimaryClip(downClipboard,
                                                    ClipData.newPlainText("info", downUrl));
                                        } else {
                                            ClipboardMonitor.setText(downClipboard, downUrl);
                                        }
                                        ToastUtils.show("链接复制成功");
                                        break;
                                }
                            }
                            // Runs for every positive type, after either the listener's menu
                            // handling or the built-in switch.
                            if (listener != null) {
                                listener.onFinish(provider.type);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Variant of shareMsgInfo for a given page activity. It applies the same validation, shows a
     * four-column grid in a KwDialog, and appends a channel suffix to the target URL before the
     * usual token swap. The suffix is written into curInfo, which is the caller's object, so the
     * info keeps it after the share.
     */
    public void shareMsgInfoPage(final ShareMsgInfo info,
                                 final boolean isNoProxy, final Activity pageContext) {
        if (info == null
                || TextUtils.isEmpty(info.getTitle())
                || (TextUtils.isEmpty(info.getDescription())
                && TextUtils.isEmpty(info.getSummaryText())
                && TextUtils.isEmpty(info.getWxText())
                && TextUtils.isEmpty(info.getExtraText()))
                || TextUtils.isEmpty(info.getTargetUrl())) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        WifiLimitHelper.showLimitDialog(new
                                                WifiLimitHelper.onClickConnnetNetworkListener() {
                                                    @Override
                                                    public void onClickConnnet() {
                                                        pContext = MainActivity.getInstance();
                                                        curInfo = info;
                                                        final KwInfinityGridView gridView = new
                                                                KwInfinityGridView(pageContext);
                                                        gridView.setSelector(android.R.color.transparent);
                                                        gridView.setAdapter(new
                                                                ShareAppAdapter(pageContext, -4));
                                                        gridView.setNumColumns(4);

                                                        final KwDialog dialog = new KwDialog(pageContext,
                                                                "blue");
                                                        dialog.setTitle(R.string.music_share_chooser_title);
                                                        dialog.setTitleDividerVisible();
                                                        dialog.setContentView(gridView);
                                                        dialog.setCancelable(true);
                                                        dialog.setCancelBtnVisible(true);
                                                        dialog.setCancelBtn("关闭", new View.OnClickListener() {

                                                            public void onClick(View view) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface
                                                                                          dialogInterface) {
                                                                if (!isItemClick) {
                                                                    isStartPic = false;
                                                                }
                                                            }
                                                        });

                                                        dialog.show();
                                                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener
                                                                () {
                                                            public void onItemClick(AdapterView<?> parent,
                                                                                    View arg1, int position,
                                                                                    long arg3) {
                                                                if (dialog != null) {
                                                                    dialog.dismiss();
                                                                }
                                                                ShareAppAdapter adapter = (ShareAppAdapter)
                                                                        gridView
                                                                                .getAdapter();
                                                                ShareAppAdapter.ShareProvider provider = adapter.getItem
                                                                        (position);
                                                                if (provider != null && provider.type > 0) {
                                                                    if (!NetworkStateUtil.isAvailable()) {
                                                                        ToastUtils.show("网络连接不可用");
                                                                        return;
                                                                    }
                                                                    // Recorded before dispatch for
                                                                    // buildWxShareMediaObject, as in shareMsgInfo.
                                                                    curInfo.shareType = provider.type;
                                                                    switch (provider.type) {
                                                                        case SHARE_TYPE_WX_FRIEND:
                                                                            initWXAPI(pContext);
                                                                            String urlString = curInfo
                                                                                    .getTargetUrl();
                                                                            // For example, a target ending t=plantform becomes
                                                                            // t=plantform&shareChannel=WXFRIEND, and then
                                                                            // t=weixin&shareChannel=WXFRIEND after
                                                                            // replaceTargetUrl.
                                                                            urlString += "&shareChannel=WXFRIEND";
                                                                            curInfo.setTargetUrl(urlString);
                                                                            wxScene = SendMessageToWX.Req.WXSceneSession;
                                                                            if (api.isWXAppInstalled()) {
                                                                                if (mWxSdkVersion >=
                                                                                        SESSION_SUPPORTED_VERSION) {
                                                                                    replaceTargetUrl
                                                                                            (curInfo,
                                                                                                    provider.type);
                                                                                    prepareMsgInfo(curInfo,
                                                                                            isNoProxy);
                                                                                } else {
                                                                                    UIUtils
                                                                                            .showWechatDialog
                                                                                                    (pContext,
                                                                                                            "update");
                                                                                }
                                                                            } else {
                                                                                UIUtils.showWechatDialog(
                                                                                        pageContext, "install");
                                                                            }
                                                                            break;
                                                                        case SHARE_TYPE_WX_CYCLE:
                                                                            initWXAPI(pContext);
                                                                            String urlString2 = curInfo
                                                                                    .getTargetUrl();
                                                                            urlString2 += "&shareChannel=WXCTCLE";
                                                                            curInfo.setTargetUrl(urlString2);
                                                                            wxScene = SendMessageToWX.Req.WXSceneTimeline;
                                                                            if (api.isWXAppInstalled()) {
                                                                                if (mWxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                                                                                    replaceTargetUrl(curInfo, provider.type);
                                                                                    prepareMsgInfo(curInfo,
                                                                                            isNoProxy);
                                                                                } else {
                                                                                    UIUtils.showWechatDialog(
                                                                                            pContext, "update");
                                                                                }
                                                                            } else {
                                                                                UIUtils.showWechatDialog(
                                                                                        pageContext, "install");
                                                                            }
                                                                            break;
                                                                        case SHARE_TYPE_SINA_WEIBO:
                                                                            String urlString3 = curInfo
                                                                                    .getTargetUrl();
                                                                            urlString3 += "&shareChannel=SINAWEIBO";
                                                                            curInfo.setTargetUrl(urlString3);
                                                                            replaceTargetUrl(curInfo, provider.type);
                                                                            setNetImageAndShare(curInfo);
                                                                            break;
                                                                        // The QQ weibo, Qzone and copy entries only close
                                                                        // the dialog in this variant.
                                                                        case SHARE_TYPE_QQ_WEIBO:
                                                                            break;
                                                                        case SHARE_TYPE_QQ_ZONE:
                                                                            break;
                                                                        case SHARE_TYPE_QQ_FRIEND:
                                                                            String urlString4 = curInfo
                                                                                    .getTargetUrl();
                                                                            urlString4 += "&shareChannel=QQFRIEND";
                                                                            curInfo.setTargetUrl(urlString4);
                                                                            replaceTargetUrl(curInfo, provider.type);
                                                                            TencentFriendEntry qqEntry = new TencentFriendEntry(
                                                                                    info.getTitle(), info.getDescription(),
                                                                                    info.getTargetUrl(), info.getImageUrl(),
                                                                                    1);
                                                                            // Passes the page activity to doShare, unlike the
                                                                            // other QQ friend calls in this class.
                                                                            qqEntry.doShare(pageContext);
                                                                            break;
                                                                        case SHARE_TYPE_COPY_URL:
                                                                            break;
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
    }

    /**
     * Direct QQ friend share with no dialog and no network check. The token swap changes info
     * through curInfo before TencentFriendEntry reads it.
     */
    public void shareMsgInfoToQQFriend(ShareMsgInfo info) {
        curInfo = info;
        replaceTargetUrl(curInfo, SHARE_TYPE_QQ_FRIEND);

        TencentFriendEntry qqEntry = new TencentFriendEntry(curInfo.getTitle(),
                curInfo.getDescription(), curInfo.getTargetUrl(), curInfo.getImageUrl(),
                1);
        qqEntry.doShare();
    }

    /**
     * Direct Qzone share through TencentQzoneEntry's four-argument constructor. curInfo is
     * untouched and the plantform token is not swapped.
     */
    public void shareMsgInfoToQQZone(ShareMsgInfo info) {
        TencentQzoneEntry qzoneEntry = new TencentQzoneEntry(info.getTitle(),
                info.getTargetUrl(), info.getImageUrl(), true);
        qzoneEntry.preparToShare();
    }

    /**
     * Starts the Weibo share only when the info has an image URL; isTopic is set either way.
     */
    public void shareMsgInfoToSinaWeibo(ShareMsgInfo msgInfo) {
        curInfo = msgInfo;
        replaceTargetUrl(curInfo, SHARE_TYPE_SINA_WEIBO);
        if (curInfo.getImageUrl() != null) {
            setNetImageAndShare(curInfo);

        }
        isTopic = true;
    }

    /**
     * Timeline share with no dialog and no network check. It does not set curInfo.shareType, so
     * buildWxShareMediaObject builds a mini program only if the info already had WX_FRIEND stored.
     */
    public void shareMsgInfoToWxCircle(ShareMsgInfo info, boolean isNoProxy) {
        pContext = MainActivity.getInstance();
        curInfo = info;
        initWXAPI(pContext);
        wxScene = SendMessageToWX.Req.WXSceneTimeline;
        if (api.isWXAppInstalled()) {
            if (mWxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                replaceTargetUrl(curInfo, SHARE_TYPE_WX_CYCLE);
                prepareMsgInfo(curInfo, isNoProxy);
            } else {
                UIUtils.showWechatDialog(pContext, "update");
            }
        } else {
            UIUtils.showWechatDialog(pContext, "install");
        }
    }

    /**
     * Direct QQ friend share after a network check and an activity check; isNoProxy is not read.
     */
    public void shareQQFriend(ShareMsgInfo info, boolean isNoProxy) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        pContext = MainActivity.getInstance();
        if (pContext == null) {
            return;
        }
        curInfo = info;
        replaceTargetUrl(curInfo, SHARE_TYPE_QQ_FRIEND);
        TencentFriendEntry qqEntry = new TencentFriendEntry(info.getTitle(),
                info.getDescription(), info.getTargetUrl(), info.getImageUrl(), 1);
        qqEntry.doShare();
    }

    /**
     * Opens the Qzone entry fragment with curInfo after swapping plantform for qqzone, reusing a
     * registered fragment when there is one.
     */
    public void shareQQZone(ShareMsgInfo info, boolean isNoProxy) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        pContext = MainActivity.getInstance();
        if (pContext == null) {
            return;
        }
        curInfo = info;
        TencentQzoneEntryFragment f = (TencentQzoneEntryFragment) FragmentNavigator
                .getInstance().findFragment("TencentQzoneEntryFragment");
        if (f == null) {
            f = new TencentQzoneEntryFragment();
        }
        replaceTargetUrl(curInfo, SHARE_TYPE_QQ_ZONE);
        f.msgInfo = curInfo;
        FragmentOptions.FragmentOptionsBuilder builder = new FragmentOptions.FragmentOptionsBuilder();
        FragmentOptions options = builder.build();
        FragmentNavigator.getInstance().showFragment(f, options);

    }

    /**
     * Weibo share after a network check; the image load and the temp file are handled in
     * setNetImageAndShare.
     */
    public void shareSinaWeiBo(ShareMsgInfo info, boolean isNoProxy) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        curInfo = info;
        replaceTargetUrl(curInfo, SHARE_TYPE_SINA_WEIBO);
        setNetImageAndShare(info);
    }

    /**
     * Same steps as shareMsgInfoToWxCircle, preceded by a network check and a null-activity guard.
     */
    public void shareWXCycle(ShareMsgInfo info, boolean isNoProxy) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        pContext = MainActivity.getInstance();
        if (pContext == null) {
            return;
        }
        curInfo = info;
        initWXAPI(pContext);
        wxScene = SendMessageToWX.Req.WXSceneTimeline;
        if (api.isWXAppInstalled()) {
            if (mWxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                replaceTargetUrl(curInfo, SHARE_TYPE_WX_CYCLE);
                prepareMsgInfo(curInfo, isNoProxy);
            } else {
                UIUtils.showWechatDialog(pContext, "update");
            }
        } else {
            UIUtils.showWechatDialog(pContext, "install");
        }

    }

    public void shareWXFriend(ShareMsgInfo info, boolean isNoProxy) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        pContext = MainActivity.getInstance();
        if (pContext == null) {
            return;
        }
        curInfo = info;
        // Setting WX_FRIEND here lets buildWxShareMediaObject choose a mini-program object when
        // the info has both an id and a path.
        curInfo.shareType = SHARE_TYPE_WX_FRIEND;
        initWXAPI(pContext);
        wxScene = SendMessageToWX.Req.WXSceneSession;
        if (api.isWXAppInstalled()) {
            if (mWxSdkVersion >= SESSION_SUPPORTED_VERSION) {
                replaceTargetUrl(curInfo, SHARE_TYPE_WX_FRIEND);
                prepareMsgInfo(curInfo, isNoProxy);
            } else {
                UIUtils.showWechatDialog(pContext, "update");
            }
        } else {
            UIUtils.showWechatDialog(pContext, "install");
        }

    }

    /**
     * Plain-text chooser share joining title, description and target URL with commas.
     */
    private static void shareMsgInfoBySendIntent(Activity activity, ShareMsgInfo info) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.setType("text/plain");
        builder.setChooserTitle(R.string.music_share_chooser_title);
        builder.setText(info.getTitle() + "," + info.getDescription() + "," + info.getTargetUrl());
        builder.startChooser();
    }

    /**
     * 分享各种歌单等专辑的内容分享
     * @param resId 歌单、专区等id
     */
    public static void shareMsgInfo(long resId, int shareTag, String title, String desc, String coverUrl) {
        // Builds a ShareMsgInfo from a resource id and opens the share dialog with white items. A
        // non-positive id, an empty title or a shareTag with no case returns without showing
        // anything.
        if(resId <= 0 || TextUtils.isEmpty(title)) {
            return;
        }
        String targeturl = "";
        String downUrl = "";
        String shareText = "";
        String title2 = title;
        // A single space keeps the description non-empty, so the info passes shareMsgInfo's text
        // check even when desc is empty.
        String description = TextUtils.isEmpty(desc) ? " " : desc;

        Resources r = App.getInstance().getResources();
        switch (shareTag) {
            case SHARE_KSING_OMNIBUS_LIST:
                targeturl = SHARE_OMNIBUS_URL + resId;
                shareText = description;
                break;
            case SHARE_KSING_FAMILY_OMNIBUS_LIST:
            case SHARE_KSING_FAMILY:
                targeturl = KsingUrls.buildFamilyInfoUrl(resId);
                // Both family tags share one URL builder and a fixed promotional text with the
                // title inserted.
                shareText = "#乐听伐木累# 欢迎加入" + title + " (来自@乐听FM)";
                break;
            case 124: // song list
                // For resId 42 the song list target gets pid=42 and still has the plantform token,
                // and the download URL ends /down/playlist/42. replaceTargetUrl later turns
                // plantform into the chosen channel.
                targeturl = SHARE_SONGLIST_URL.replace("songlistid", String.valueOf(resId));
                downUrl = SHARE_SONGLIST_DOWN_URL.replace("songlistid", String.valueOf(resId));
                if (!TextUtils.isEmpty(targeturl)) {
                    shareText = r.getString(R.string.songlist_share_default, title, "");
                }
                break;
            case 121: // album
                targeturl = SHARE_ALBUM_URL.replace("album_id", String.valueOf(resId));
                downUrl = SHARE_ALBUM_DOWN_URL.replace("album_id", String.valueOf(resId));
                if (!TextUtils.isEmpty(targeturl)) {
                    shareText = r.getString(R.string.album_share_default, title, "");
                }
                break;
            case 130: // template area
                targeturl = SHARE_TEMPLATE_AREA + resId;
                shareText = description;
                break;
            case 134: // MV
                targeturl = SHARE_MV_URL.replace("musicid", String.valueOf(resId));
                if (!TextUtils.isEmpty(targeturl)) {
                    shareText = r.getString(R.string.mv_share_default, title, "");
                    // MV and feed titles join title and description with a dash: title A and desc
                    // B give A-B. The feed link is the MV link with type=74 appended.
                    title2 = title + "-" + description;
                }
                break;
            case 148: // feed
                targeturl = SHARE_MV_URL.replace("musicid", String.valueOf(resId)) + "&type=74";
                if (!TextUtils.isEmpty(targeturl)) {
                    shareText = r.getString(R.string.feed_share_default, title, "");
                    title2 = title + "-" + description;
                }
                break;
        }
        if(TextUtils.isEmpty(targeturl)) {
            return;
        }
        ShareMsgInfo shareMsgInfo = new ShareMsgInfo(title2, description, targeturl, coverUrl);
        shareMsgInfo.setWxText(shareText);
        shareMsgInfo.setSummaryText(shareText);
        shareMsgInfo.setExtraText(shareText);
        shareMsgInfo.setShareDesc(description);
        shareMsgInfo.setResourceType(shareTag);
        shareMsgInfo.setDownUrl(downUrl);

        // Only song lists carry a mini-program id and path; id 42 gives the path
        // pages/songDetail/main?id=42. buildWxShareMediaObject uses them for WX_FRIEND shares.
        if (shareTag == 124) {
            shareMsgInfo.setMiniProgramId("YOUR_MINI_PROGRAM_ID");
            shareMsgInfo.setMiniProgramPath("pages/songDetail/main?id=" + resId);
        }

        // true selects the white item layout. The flag stays set on the shared instance for later
        // shareMsgInfo calls.
        ShareUtils.getInstance().shareMsgInfo(shareMsgInfo, false, true);
        sendShareFeatureLog(shareTag);
    }

    /**
     * Chooses the WeChat media object for a song share. An empty stream URL gives a web page
     * pointing at the default site. A chat share (flag ending in weixin) on an app whose supported
     * API is at least 620756993 gives a mini program that opens pages/playMusic/main with the rid.
     * Otherwise it returns a music object carrying the song page and, when the song can play, the
     * stream URL.
     */
    private WXMediaMessage.IMediaObject buildKwMusicMiniShareObject(String pMusicUrlString) {
        if (TextUtils.isEmpty(pMusicUrlString)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = SHARE_MUSIC_DEFAULT_URL;
            return webpage;
        }
        if (api.getWXAppSupportAPI() >= 620756993 && mWeChatFlag != null && mWeChatFlag.endsWith("weixin")) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = pMusicUrlString;
            miniProgramObj.miniprogramType = sMiniProgressType;
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            miniProgramObj.path = "pages/playMusic/main?id=" + curMusic.rid;
            return miniProgramObj;
        } else {
            WXMusicObject music = new WXMusicObject();
            // The platform token in the song URL is replaced by the flag before formatting. For
            // flag wxcycle and rid 123 the page ends /yinyue/123?f=arphone&t=wxcycle; rid 0 uses
            // the default site.
            String urlString = SHARE_MUSIC_URL.replace("platform", mWeChatFlag);
            music.musicUrl = curMusic.rid == 0 ? SHARE_MUSIC_DEFAULT_URL : String
                    .format(urlString, curMusic.rid);
            // The stream URL gets the same f and t query, e.g. ?f=arphone&t=weixin after the
            // stream path.
            if (curMusic.canPlay()) {
                music.musicDataUrl = pMusicUrlString + "?f=arphone&t=" + mWeChatFlag;
            }
            return music;
        }
    }

    /**
     * Logs the SHARE_TYPE event with a _SONGLIST, _ALBUM or _MVFRAGMENT suffix for tags 124, 121
     * and 134. Any other tag clears the name, so nothing is logged.
     */
    private static void sendShareFeatureLog(int shareTag) {
        String statEvent = FeeSettings.StatEvent.SHARE_TYPE.toString();
        switch (shareTag) {
            case 124:
                statEvent += "_" + "SONGLIST";
                break;
            case 121:
                statEvent += "_" + "ALBUM";
                break;
            case 134:
                statEvent += "_" + "MVFRAGMENT";
                break;
            default:
                statEvent = "";
                break;
        }
        if (!TextUtils.isEmpty(statEvent)) {
            StatLogger2.logEvent(statEvent, "");
        }

    }
    /**
     * Returns a mini program only for a chat share whose curInfo has both an id and a path, on an
     * app whose cached mWxSdkVersion is 620756993 or higher. Every other case gets a web page on
     * the target URL.
     */
    private WXMediaMessage.IMediaObject buildWxShareMediaObject(){
        WXMediaMessage.IMediaObject wxMediaObject = null;
        if (mWxSdkVersion >= 620756993
                && curInfo.shareType == SHARE_TYPE_WX_FRIEND) {
            if (TextUtils.isEmpty(curInfo.getMiniProgramId()) || TextUtils.isEmpty(curInfo.getMiniProgramPath())) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = curInfo.getTargetUrl();
                wxMediaObject = webpage;
            } else {
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = curInfo.getTargetUrl();
                miniProgramObj.miniprogramType = sMiniProgressType;
                miniProgramObj.userName = curInfo.getMiniProgramId();
                miniProgramObj.path = curInfo.getMiniProgramPath();
                wxMediaObject = miniProgramObj;
            }
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = curInfo.getTargetUrl();
            wxMediaObject = webpage;
        }
        return wxMediaObject;

    }

    /**
     * Wraps the message in a request whose transaction id starts with webpage and logs the boolean
     * result of sendReq. It reads the static api, so initWXAPI must have run.
     */
    private static void sendMessage(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        AppLogger.printTagged("sendReq", "分享状态：" + api.sendReq(req));
    }

    /**
     * Path-based variant. The raw file bytes become thumbData with no scaling and no size cap, and
     * a null path or curInfo returns without sending. As in the other builders, the WX text is
     * preferred over the description.
     */
    private void sendMsgInfo(String thumbPath) {
        if (thumbPath == null || curInfo == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = curInfo.getTargetUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = curInfo.getTitle();
        if (TextUtils.isEmpty(curInfo.getWxText())) {
            msg.description = curInfo.getDescription();
        } else {
            msg.description = curInfo.getWxText();
        }
        try {
            msg.thumbData = fileToByteArray(thumbPath);
        } catch (Throwable e) {
            AppLogger.logThrowable(TAG, e);
        }
        sendMessage(msg, wxScene);
    }

    /**
     * Byte-based variant, used by prepareMsgInfo and by the download callback. Empty bytes or no
     * curInfo return without sending. Otherwise the object from buildWxShareMediaObject sets the
     * thumbnail limits as in sendMusic, and the bytes are decoded, scaled and re-encoded under the
     * cap.
     */
    private void sendMsgInfo(byte[] thumbContent) {
        if(thumbContent == null || thumbContent.length == 0) {
            return;
        }
        if(curInfo == null) {
            return;
        }
        //是否启用微信Mini版
        boolean miniPro = false;
        WXMediaMessage.IMediaObject mediaObject = buildWxShareMediaObject();
        if (mediaObject instanceof WXMiniProgramObject) {
            miniPro = true;
        }
        int thumbSize = WX_MINI_THUMB_SIZE;
        int thumMaxbDatasize = WX_MINI_MAX_THUMBDATA_SIZE;
        if(!miniPro){
            thumbSize = THUMB_SIZE;
            thumMaxbDatasize = MAX_THUMBDATA_SIZE;
        }
        Bitmap bitmap = null;
        Bitmap thumb = null;
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = curInfo.getTitle();
        if (TextUtils.isEmpty(curInfo.getWxText())) {
            msg.description = curInfo.getDescription();
        } else {
            msg.description = curInfo.getWxText();
        }
        try {
            if (thumbContent != null && !TextUtils.isEmpty(new String(thumbContent))) {
                bitmap = BitmapFactory.decodeByteArray(thumbContent, 0,
                        thumbContent.length);
            } else {
                bitmap = BitmapFactory.decodeResource(
                        pContext.getResources(), R.drawable.wechat_default_icon);
            }
            thumb = Bitmap.createScaledBitmap(bitmap, thumbSize,
                    thumbSize, true);
            int quality = 100;
            msg.thumbData = bmpToByteArray(thumb, quality, false);
            // Same falling-quality loop as sendMusic; with the mini-program cap, a 500 px JPEG is
            // re-encoded until it is below 131072 bytes.
            while (msg.thumbData.length >= thumMaxbDatasize) {
                quality--;
                msg.thumbData = bmpToByteArray(thumb, quality, false);
            }
        } catch (Throwable e) {
            AppLogger.logThrowable(TAG, e);
        }finally{
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (thumb != null && !thumb.isRecycled()) {
                    thumb.recycle();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // If decoding or encoding throws, the message is still sent, possibly without a thumbnail.
        sendMessage(msg, wxScene);
    }

    /**
     * Variant with no thumbnail, used when the info has no image URL.
     */
    private void sendMsgInfo() {
        if (curInfo == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(buildWxShareMediaObject());
        msg.title = curInfo.getTitle();
        if (TextUtils.isEmpty(curInfo.getWxText())) {
            msg.description = curInfo.getDescription();
        } else {
            msg.description = curInfo.getWxText();
        }

        sendMessage(msg, wxScene);
    }

    /**
     * Decodes the small-picture cache entry for a URL, or returns null when the cache has no path
     * for it.
     */
    public static Bitmap getCacheImgBitmap(String urlPath) {
        String keyString = urlPath;
        String result = CacheManager.getInstance().getCachePath(
                "SMALLPIC_CACHE", keyString);
        if (result != null && !TextUtils.isEmpty(result.trim())) {
            return BitmapUtils.decodeFile(result);
        }
        return null;
    }

    public static String getForeverPlayurl(String src) {
        int startIndex = -1;
        int endIndex = -1;
        if (src != null && src.toLowerCase().startsWith("http")) {
            if (src.indexOf(startTag) > 0) {
                startIndex = src.indexOf(startTag) + startTag.length();
            }

            if (src.indexOf(endTag) > 0) {
                endIndex = src.indexOf(endTag);
            }
        }
        // startIndex < endIndex requires the host marker to come first, and endIndex + 1 < length
        // keeps the second substring within src.
        if (startIndex > 0 && endIndex > 0 && startIndex < endIndex
                && endIndex + 1 < src.length()) {
            src = src.substring(0, startIndex)
                    + src.substring(endIndex + 1, src.length());
        }
        return src;
    }

    /**
     * Replaces every plantform token in the info's target URL with the channel name for the type;
     * e.g. t=plantform becomes t=qqfriend for QQ_FRIEND. URLs without the token, and types with no
     * case such as the copy types, leave the target unchanged.
     */
    public static void replaceTargetUrl(ShareMsgInfo msg, int type) {
        String url = msg.getTargetUrl();
        if (!TextUtils.isEmpty(url) && url.contains("plantform")) {
            switch (type) {
                case SHARE_TYPE_WX_FRIEND:
                    url = url.replace("plantform", "weixin");
                    break;
                case SHARE_TYPE_WX_CYCLE:
                    url = url.replace("plantform", "wxcycle");
                    break;
                case SHARE_TYPE_SINA_WEIBO:
                    url = url.replace("plantform", "sinawb");
                    break;
                case SHARE_TYPE_QQ_ZONE:
                    url = url.replace("plantform", "qqzone");
                    break;
                case SHARE_TYPE_QQ_FRIEND:
                    url = url.replace("plantform", "qqfriend");
                    break;
                // null marks an unmapped type, so the check below skips the write.
                default:
                    url = null;
                    break;
            }
            if (!TextUtils.isEmpty(url)) {
                msg.setTargetUrl(url);
            }
        }
    }

    /**
     * Closes the progress dialog, clears the isSend guard so the user can try again, and shows a
     * toast about the resource fetch.
     */
    @Override
    public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        isSend = false;
        ToastUtils.show("获取分享资源超时");
    }

    /**
     * Handles both request kinds started on mMusicSession. A body that does not start with { is
     * taken as thumbnail bytes for sendMsgInfo, and a JSON body is read as the stream URL reply
     * for sendMusic. isSend is cleared before either path so a follow-up share is allowed.
     */
    @Override
    public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        isSend = false;
        if (result.isOk() && result.getDataAsString() != null) {
            String content = result.getDataAsString();
            if (request == mMusicSession) {
                // non-JSON responses carry the thumbnail image itself
                if (content != null && !content.startsWith("{")) {
                    sendMsgInfo(result.data);
                    return;
                }
                // Joins base and file with the /resource/ marker, preferring aac: aacbase B and
                // aacurl f.aac give B/resource/f.aac. If neither pair is complete, sendMusic gets
                // null and shares a web page. JSON that fails to parse falls through to the
                // failure toast.
                String musicUrl = null;
                JSONObject json;
                try {
                    json = new JSONObject(content);
                } catch (JSONException e) {
                    AppLogger.logThrowable(TAG, e);
                    json = null;
                }
                if (json != null) {
                    String aacBase = json.optString("aacbase");
                    String aacUrl = json.optString("aacurl");
                    String mp3Base = json.optString("mp3base");
                    String mp3Url = json.optString("mp3url");
                    if (!TextUtils.isEmpty(aacBase) && !TextUtils.isEmpty(aacUrl)) {
                        musicUrl = aacBase + endTag + aacUrl;
                    } else if (!TextUtils.isEmpty(mp3Base) && !TextUtils.isEmpty(mp3Url)) {
                        musicUrl = mp3Base + endTag + mp3Url;
                    }
                    sendMusic(musicUrl);
                    return;
                }
            }
        }
        // Reached for a non-OK result, null data, a JSON parse failure or a request other than
        // mMusicSession.
        ToastUtils.show("获取分享资源失败");
    }

    /**
     * Shows a progress dialog that touches outside it do not close, only when a context is set;
     * the finish and failure callbacks cancel it.
     */
    @Override
    public void IHttpNotifyStart(HttpRequest request, int totalSize, HttpResult result) {
        if (pContext != null) {
            progressDialog = new ProgressDialog(pContext);
            progressDialog.setMessage("正在获取分享资源...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void IHttpNotifyProgress(HttpRequest request, int totalSize, int currentSize, byte[] data, int length) {
    }

    /**
     * Callback for shareImg: onCancel when its input or network checks fail, onFinish with the
     * provider type after a pick with a positive type.
     */
    public interface OnShareEventListener {
        void onFinish(int shareType);

        void onCancel();
    }
}
