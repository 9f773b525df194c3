/*
 * Runnable that fetches music-pack dialog data and shows the dialog on the main thread. The HTTP
 * requests and JSON parsing run on whatever thread runs the task, and only the dialog call is
 * posted through ObserverCenter.postMain. When the parsed ticket flag is set, a coupon URL is
 * requested first, and the dialog appears only if that reply's data is "SUCCESS". An empty reply,
 * a failed parse or a failed coupon ends the task silently.
 */
package app.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ui.dialog.musicpack.MusicPackDialogControl;

import app.log.AppLogger;
import app.vip.model.SongInfo;

import cn.zenrevik.core.messages.ObserverCenter;

import org.json.JSONObject;

/**
 * 请求音乐包弹框信息，并在主线程弹出霸王框
 */
public class MusicPackTwiceTask implements Runnable {

    private final String TAG = "MusicPackTwiceTask";
    private String param;
    private int requestType;

    /**
     * Values for requestType, which run passes unchanged to UrlManager.getMobiUrl.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    /**
     * Leaves param null.
     */
    public MusicPackTwiceTask(int requestType) {
        super();
        this.requestType = requestType;
    }

    /**
     * Leaves requestType at 0.
     */
    public MusicPackTwiceTask(String param) {
        super();
        this.param = param;
    }

    @Override
    public void run() {
        // Both fields go into the URL, whichever constructor set them.
        String url = UrlManager.getMobiUrl(requestType, param);
        AppLogger.logToDebugFile(TAG, "url" + url);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setCacheEnabled(true);
        String date = readResultString(httpRequest.execute(url));
        if (!TextUtils.isEmpty(date)) {
            AppLogger.logToDebugFile(TAG, "data" + date);
            final SongInfo songInfo = parseTwiceInfo(date);
            if (songInfo != null) {
                // A false ticket flag shows the dialog straight away; a true one first requests
                // the pushed-coupon URL.
                if (!songInfo.isFlag()) {
                    // 弹出霸王框
                    ObserverCenter.getInstance().postMain(new ObserverCenter.Task() {
                        @Override
                        public void call() {
                            MusicPackDialogControl.getInstance().showMusicTwiceDia(songInfo);
                        }
                    });
                } else {
                    String url2 = UrlManager.getPushedCouponUrl();
                    AppLogger.logToDebugFile(TAG, "getCashUrl" + url2);
                    HttpRequest httpRequest1 = new HttpRequest();
                    httpRequest1.setCacheEnabled(true);
                    String cashData = readResultString(httpRequest1.execute(url2));
                    AppLogger.logToDebugFile(TAG, "beforeCashData" + cashData);
                    if (!TextUtils.isEmpty(cashData)) {
                        AppLogger.logToDebugFile(TAG, "cashData" + cashData);
                        // 兑换券是否成功
                        if (parseCashSuccess(cashData)) {
                            ObserverCenter.getInstance().postMain(new ObserverCenter.Task() {
                                @Override
                                public void call() {
                                    // 弹出霸王框
                                    MusicPackDialogControl.getInstance().showMusicTwiceDia(songInfo);
                                }
                            });
                        }
                    }
                }
            }

        }
    }

    /**
     * 兑换券是否成功
     */
    public boolean parseCashSuccess(String cashData) {
        try {
            // Case-sensitive match on the "data" string. Malformed JSON or any other value gives
            // false.
            JSONObject object = new JSONObject(cashData);
            String state = object.optString("data");
            if ("SUCCESS".equals(state)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取弹框显示的信息
     */
    public SongInfo parseTwiceInfo(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String state = object.optString("status");
            // Any status other than "ok" yields null, as does a parse exception.
            if (!"ok".equals(state)) {
                return null;
            }
            SongInfo info = new SongInfo();
            // Maps JSON keys onto SongInfo setters as written. The optional keys are set only when
            // present, while btninfo, title and pic are always set, as an empty string when
            // absent.
            if (object.has("bottominfo")) {
                info.setName(object.optString("bottominfo"));
            }
            if (object.has("bottomurl")) {
                info.setAuthor(object.optString("bottomurl"));
            }
            if (object.has("btnurl")) {
                info.setAlbum(object.optString("btnurl"));
            }
            info.setCover(object.optString("btninfo"));
            info.setLyric(object.optString("title"));
            info.setUrl(object.optString("pic"));
            if (object.has("centerbtnhead")) {
                info.setQuality(object.optString("centerbtnhead"));
            }
            if (object.has("detailbtnhead")) {
                info.setSize(object.optString("detailbtnhead"));
            }
            // Only the exact string "yes" under "ticket" sets the flag.
            info.setFlag("yes".equals(object.optString("ticket")));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String readResultString(HttpResult result) {
        String str = null;
        // Returns null when the result is null, unsuccessful or has no response, when data is
        // null, or when building the string runs out of memory.
        if (result != null && result.isSuccess() && result.getResponse() != null) {
            try {
                byte[] bytes = result.data;
                if (bytes == null) {
                    return null;
                }

                // Decodes the bytes with the platform default charset.
                str = new String(bytes);
            } catch (OutOfMemoryError e) {
                // 忽略
            }
        }
        return str;
    }
}
