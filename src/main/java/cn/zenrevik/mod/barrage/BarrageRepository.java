/*
 * Builds barrage URLs through UrlManager, logs them, and runs each as a GET on the NET thread pool
 * via innerHttpRequest. Before any request, the worker refuses when there is no network or when
 * only mobile data is up without Wi-Fi. Failures from the worker are always posted through
 * ObserverCenter. Successes are posted too when isMainThread is true, or run directly on the
 * worker thread when it is false. The danmaku list, page list and dialogue requests pass false,
 * and the others default to true.
 */
package cn.zenrevik.mod.barrage;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;

public class BarrageRepository {

    private static final String TAG = "Danmaku-Res";

    /**
     * state is -1 for local failures, or the HttpResult code otherwise. onHttpSuccess gets the raw
     * response text and the flag the request was made with.
     */
    public interface IHttpCallback {
        void onHttpFailed(int state, final String msg);

        void onHttpSuccess(final String res, boolean isMainThread);
    }

    /**
     * Defaults to posting the success callback through ObserverCenter.
     */
    private static void innerHttpRequest(final IHttpCallback callback, final String url) {
        innerHttpRequest(callback, url, true);
    }

    public static void requestDanmakuColorList(final String userId, final IHttpCallback callback) {
        String url = UrlManager.getSkinListDanmuUrl(userId);
        showLog(url);
        innerHttpRequest(callback, url);
    }

    /**
     * Passing false means onHttpSuccess runs on the network worker thread, not through
     * ObserverCenter.
     */
    public static void requestDanmakuList(final String musicId, final String userId, final IHttpCallback callback) {
        String url = UrlManager.getDanmuShowUrl(musicId, userId);
        showLog(url);
        innerHttpRequest(callback, url, false);
    }

    public static void requestDanmakuNum(final long musicId, final IHttpCallback callback) {
        String url = UrlManager.getTsDanmuCountUrl(musicId);
        showLog(url);
        innerHttpRequest(callback, url);
    }

    public static void requestDanmakuPageList(final String musicId, final String userId, long curPosition, final IHttpCallback callback) {
        String url = UrlManager.getDanmuShowSomeUrl(musicId, userId, curPosition);
        showLog(url);
        innerHttpRequest(callback, url, false);
    }

    public static void requestDialogueList(final String musicId, final IHttpCallback callback) {
        String url = UrlManager.getLyricUrl(musicId);
        showLog(url);
        innerHttpRequest(callback, url, false);
    }

    public static void requestGiftList(final String userId, final IHttpCallback callback) {
        String url = UrlManager.getGiftListUrl(userId);
        showLog(url);
        innerHttpRequest(callback, url);
    }

    public static void requestGiftShowList(final String musicId, long startTime, final IHttpCallback callback) {
        String url = UrlManager.getShowGiftUrl(musicId, startTime);
        showLog(url);
        innerHttpRequest(callback, url);
    }

    public static void requestLike(final String musicId, final String danmuId, final String senderId, final String receiverId, final IHttpCallback callback) {
        String url = UrlManager.getDanmuLikeUrl(musicId, senderId, receiverId, danmuId);
        showLog(url);
        innerHttpRequest(callback, url);
    }

    public static void requestSwitch(final String musicId, final String userId, final IHttpCallback callback) {
        String url = UrlManager.getDanmuCheckUrl(musicId, userId);
        showLog(url);
        innerHttpRequest(callback, url);
    }

    public static void sendDanmaku(final String musicId, final float time, final String msg, final int size, final int color, final String userId, final IHttpCallback callback) {
        // UrlManager returns null for message content it rejects.
        String url = UrlManager.getDanmuPutUrl(musicId, time, msg, size, color, userId);
        if (url == null) {
            // This failure is reported synchronously on the caller's thread with "content contains
            // illegal characters", before any worker is scheduled.
            callback.onHttpFailed(-1, "内容包含非法字符");
            return;
        }
        showLog(url);
        innerHttpRequest(callback, url);
    }

    public static void sendGift(final String musicId, final float time, final String giftId, final String userId, final boolean isLost, final IHttpCallback callback) {
        String url = UrlManager.getSendGiftUrl(musicId, time, giftId, userId, isLost);
        showLog(url);
        innerHttpRequest(callback, url);
    }

    private static void showLog(String msg) {
        // Caps each log entry at the first 1024 characters, so long URLs or responses are cut.
        AppLogger.logToDebugFile(TAG, msg.length()>1024 ? msg.substring(0,1024) : msg);
    }

    private static void innerHttpRequest(final IHttpCallback callback, final String url, final boolean isMainThread) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {

            @Override
            public void run() {
                // Connectivity is checked on the worker before the request; offline reports "no
                // network available" and skips the HTTP call.
                if (!NetworkStateUtil.isNetworkConnected()) {
                    if (callback != null) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                callback.onHttpFailed(-1, "当前无网络可用");
                            }
                        });
                    }
                    return;
                } else if (NetworkStateUtil.isMobileNetwork() && !NetworkStateUtil.isWifiConnected()) {
                    if (callback != null) {
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                callback.onHttpFailed(-1, "仅在WIFI下联网限制请求");
                            }
                        });
                    }
                    return;
                }

                // Blocking GET, which is why the whole body runs on the NET worker rather than the
                // caller's thread.
                final HttpResult result = new HttpRequest().get(url);
                if (result != null && result.isOk()) {
                    final String res = result.dataToString();
                    // Full responses are logged only in debuggable builds, still truncated by
                    // showLog.
                    if (AppInfo2.debuggable) {
                        showLog(res);
                    }
                    if (callback != null) {
                        if (isMainThread) {
                            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                @Override
                                public void call() {
                                    callback.onHttpSuccess(res, isMainThread);
                                }
                            });
                        } else {
                            callback.onHttpSuccess(res, isMainThread);
                        }
                    }
                } else if (callback != null) {
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            // A non-null result passes on its own code and error text. A null
                            // result is reported as -1 with "network request failed".
                            if (result != null)
                                callback.onHttpFailed(result.code, result.errorDesc);
                            else
                                callback.onHttpFailed(-1, "网络请求失败");
                        }
                    });
                }

            }
        });
    }
}
