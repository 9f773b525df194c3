/*
 * Fetches two kinds of remote data for the now-playing screen and reports each result through its
 * own listener interface. requestArtistInfo does a blocking download on a ThreadUtils network
 * task, decodes the bytes as GBK, parses them into a string map and posts the outcome through
 * ObserverCenter. requestCommentCount hands a GET to HttpRequestHelper and reads a JSON reply
 * whose "result" field decides between success and failure. The class keeps no state of its own,
 * and init and release do nothing.
 */
package cn.zenrevik.mod.nowplay.main;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;

import app.log.AppLogger;
import app.user.social.HttpRequestHelper;

import cn.zenrevik.core.messages.ObserverCenter;

import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NowPlayModel implements INowPlayContract.INowPlayModel {

    public static final String TAG = "NowPlayModel";

    /**
     * Result callback for requestArtistInfo; onFailed hands back the Music that was asked about.
     */
    public interface OnRequestArtistInfoListener {
        void onSuccess(Map<String, String> infoMap);

        void onFailed(Music music);
    }

    /**
     * Result callback for requestCommentCount; onSuccess carries the parsed "total" field.
     */
    public interface OnRequestCommentCountListener {
        void onSuccess(long count);

        void onFailed();
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void requestArtistInfo(Music music, final OnRequestArtistInfoListener listener) {
        // The URL is built from music.rid on the calling thread, before the network task starts.
        final String url = UrlManager.getSearchArtistInfoUrl(music.rid);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                // The request is told to bypass any proxy.
                request.setProxy(Proxy.NO_PROXY);
                // requestSync blocks, which is why the whole body runs as a ThreadUtils NET task.
                HttpResult result = request.requestSync(url);
                Map<String, String> infoMap = null;
                if (result != null && result.data != null) {
                    String jsonStr = null;
                    try {
                        // The body is decoded as GBK; if that charset is unsupported, jsonStr
                        // stays null and the call ends in onFailed.
                        jsonStr = new String(result.data, "GBK");
                        AppLogger.logToDebugFile(TAG, jsonStr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(jsonStr)) {
                        infoMap = JsonUtils.parseMap(jsonStr);
                    }
                }
                // A null result, null data, an empty string or a parse giving a null or empty map
                // all end here in onFailed.
                if (infoMap != null && infoMap.size() > 0) {
                    final Map<String, String> finalInfoMap = infoMap;
                    // Both outcomes go through ObserverCenter.post, so the listener runs from
                    // whatever thread ObserverCenter delivers tasks on, not from the network
                    // thread.
                    ObserverCenter.getInstance().post(new ObserverCenter.Task() {
                        @Override
                        public void call() {
                            listener.onSuccess(finalInfoMap);
                        }
                    });
                } else {
                    ObserverCenter.getInstance().post(new ObserverCenter.Task() {
                        @Override
                        public void call() {
                            listener.onFailed(music);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void requestCommentCount(long rid, final OnRequestCommentCountListener listener) {
        String url = "http://comment.music.example/com.s?type=get_comment_num&f=web&digest=15&sid=" + rid;
        // Unlike requestArtistInfo, this calls the listener straight from the HttpRequestHelper
        // callbacks, without ObserverCenter.
        HttpRequestHelper.get(url, new HttpRequestHelper.HttpCallback() {
            @Override
            public void onFail(HttpResult httpResult) {
                listener.onFailed();
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String result = object.optString("result");
                    // The comparison ignores case, so "ok" also counts; optLong returns 0 when
                    // "total" is missing.
                    if ("OK".equalsIgnoreCase(result)) {
                        long total = object.optLong("total");
                        listener.onSuccess(total);
                    } else {
                        listener.onFailed();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is reported as an ordinary failure.
                    e.printStackTrace();
                    listener.onFailed();
                }
            }
        });
    }
}
