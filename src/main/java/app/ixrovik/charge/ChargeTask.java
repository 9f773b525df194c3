/*
 * Runs one charge verification as a Runnable. It builds a query string from the user id, session
 * id and the request's chapter or book ids, posts it to the verification URL up to three times,
 * then parses the JSON reply into per-chapter billing fields on the request's ChapterBean objects.
 * The start, success and failure callbacks are handed to ObserverCenter.post. The result callbacks
 * check the active flag when they run, so a task cancelled in between reports nothing. Failed play
 * verifications are also logged to PlayStopLogger with a reason code.
 */
package app.ixrovik.charge;

import android.text.TextUtils;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;

import app.log.AppLogger;
import app.log.PlayStopLogger;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收费校验任务类。
 */
public class ChargeTask implements Runnable {

    /**
     * 播放类型。
     */
    public static final String TYPE_PLAY = "play";

    /**
     * 下载类型。
     */
    public static final String TYPE_DOWNLOAD = "download";

    /**
     * 日志TAG。
     */
    public static final String TAG = "TsChargeTask";

    /**
     * 最大请求次数。
     */
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * 校验URL。
     */
    public static final String verifyUrl = UrlConfig.UrlKeys.TS_VERIFICATION_URL.getUrl();

    /**
     * A value of -1 marks no logged-in user; buildQueryParams then writes the loginUid key with an
     * empty value.
     */
    private int uid;

    /**
     * Null or empty sends loginSid with an empty value.
     */
    private String sid;

    /**
     * Passed unchanged to every listener callback. If it is null, buildQueryParams returns null
     * and run goes straight to the failure path.
     */
    public ChargeRequest request;

    private ChargeTaskListener listener;

    /**
     * True from construction until cancel. It is read only through the synchronized isCancelled,
     * both in the retry loop and inside every posted result callback.
     */
    private final AtomicBoolean active;

    public ChargeTask(int uid, String sid, ChargeRequest request, ChargeTaskListener l) {
        this.uid = uid;
        this.sid = sid;
        this.request = request;
        this.listener = l;
        this.active = new AtomicBoolean();
        active.set(true);
    }

    /**
     * 查询参数构造。
     *
     * @param uid     用户id
     * @param sid     用户SID
     * @param reqeust ChargeRequest
     * @return 查询参数串
     */
    private String buildQueryParams(int uid, String sid, final ChargeRequest reqeust) {
        // A null return makes run stop retrying at once and report failure with no HTTP result.
        if (reqeust == null || reqeust.chargeInfo == null) {
            return null;
        }
        StringBuilder params = new StringBuilder();
        // The key is written either way, so the string always begins with loginUid=.
        if (uid != -1) {
            params.append("loginUid").append("=").append(uid);
        } else {
            params.append("loginUid").append("=");
        }
        if (!TextUtils.isEmpty(sid)) {
            params.append("&loginSid").append("=").append(sid);
        } else {
            params.append("&loginSid").append("=");
        }
        params.append("").append(AppInfo2.versionName).append("&source=").append(AppInfo2.apkName).append("&user=")
                .append(DisplayUtils.deviceId).append("&android_id=").append(DisplayUtils.getAndroidId());
        params.append("&op=query").append("&action=").append(reqeust.getAction());
        // The book entrance queries one album id and every other entrance lists chapter ids. For
        // example, chapters 11, 12 and 13 give &ids=11,12,13. With a null book, albumids is sent
        // empty.
        if (reqeust.chargeInfo.getTsChargeEntrance() == ChargeChecker.Entrance.QUERY_DOWNLOAD_BY_BOOKID) {
            params.append("&albumids=");
            final BookBean chargeBook = reqeust.chargeInfo.chargeBook;
            if (chargeBook != null) {
                params.append(chargeBook.id);
            }
        } else {
            final List<ChapterBean> chargeChapterList = reqeust.chargeInfo.chargeChapterList;
            // A null or empty chapter list leaves the ids key out entirely.
            if (chargeChapterList != null && chargeChapterList.size() > 0) {
                params.append("&ids=");
                int size = chargeChapterList.size();
                for (int i = 0; i < size; i++) {
                    final ChapterBean chapter = chargeChapterList.get(i);
                    params.append(chapter.id);
                    // Commas go only between ids, so there is no trailing comma.
                    if (i != size - 1) {
                        params.append(",");
                    }
                }
            }
        }
        return params.toString();
    }

    /**
     * 设置各个章节的计费信息。
     *
     * @param chapter 章节
     * @param info    返回数据中的info对象
     */
    private void applyChapterInfo(ChapterBean chapter, JSONObject info) {
        // limitfree不为"0"时视为限免。
        chapter.limitFree = !"0".equals(info.optString("limitfree"));
        // Only the exact string "1" counts as true. A missing key gives an empty optString and so
        // false.
        chapter.playable = "1".equals(info.optString("playable"));
        chapter.downable = "1".equals(info.optString("downable"));
        chapter.playRight = "1".equals(info.optString("playright"));
        chapter.downRight = "1".equals(info.optString("downright"));
        // 当前章节的收费策略类型
        chapter.policyType = info.optInt("policytype");
        // 当前章节收费价格
        chapter.policy = info.optLong("policy");
        // 当前章节播放是否有广告
        chapter.hasAdvert = info.optInt("advert") == 1;
        // 限免结束的时间
        chapter.endTime = info.optLong("endtime");
        // 记录当前用户对该章节的校验结果
        chapter.verifyState.update(1, UserManager.getUserInfoMgr().getCurrentUserId());
    }

    /**
     * 解析收费校验结果。
     *
     * @param result  校验结果数据。
     * @param request 校验请求
     * @return true表示成功，false表示失败。
     */
    private boolean parseResponse(String result, final ChargeRequest request) {
        // Returns false for malformed JSON, a result field other than the accepted value, a
        // missing songs object or an empty chapter list. Any other exception is also turned into
        // false.
        try {
            JSONObject data = new JSONObject(result);
            AppLogger.logToDebugFile(TAG, "result:" + result);
            long nowSeconds = data.optLong("timestamp");
            // A positive server timestamp in seconds is stored in milliseconds, so 1000 becomes
            // 1000000. This happens before the result check, so even a rejected reply updates
            // sessionStart.
            if (nowSeconds > 0) {
                AppInfo2.sessionStart = nowSeconds * 1000;
            }
            if (!"".equalsIgnoreCase(data.optString("result"))) {
                return false;
            }
            // The songs object is keyed by chapter id written as a decimal string.
            JSONObject query = data.optJSONObject("songs");
            if (query == null) {
                return false;
            }
            // Chapters always come from the request. A book-entrance request without a chapter
            // list therefore fails here even when the reply is valid.
            final List<ChapterBean> chargeChapterList = request.chargeInfo.chargeChapterList;
            if (chargeChapterList == null || chargeChapterList.size() == 0) {
                return false;
            }
            for (final ChapterBean chapter : chargeChapterList) {
                // Ids of zero or below are skipped and keep their previous verify state.
                if (chapter.id <= 0) {
                    continue;
                }
                final JSONObject songInfo = query.optJSONObject(String.valueOf(chapter.id));
                // A chapter missing from the reply gets state 0 for the current user, where
                // applyChapterInfo sets 1. The loop continues, so one missing chapter does not
                // fail the rest.
                if (songInfo == null) {
                    chapter.verifyState.update(0, UserManager.getUserInfoMgr().getCurrentUserId());
                    continue;
                }
                JSONObject info = songInfo.optJSONObject("info");
                if (info == null) {
                    chapter.verifyState.update(0, UserManager.getUserInfoMgr().getCurrentUserId());
                    continue;
                }
                applyChapterInfo(chapter, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            return false;
        }
        // Reached even if every chapter was marked 0; success only means the reply was well
        // formed.
        return true;
    }

    /**
     * 取消任务。
     */
    public final synchronized void cancel() {
        // The flag is cleared before onCancel so that result callbacks already posted see the
        // cancellation and stay silent. onCancel runs on the caller's thread on every call,
        // including repeated ones.
        active.set(false);
        listener.onCancel();
    }

    /**
     * 校验任务是否已经取消。
     *
     * @return true表示已经取消，false表示还未取消
     */
    public final synchronized boolean isCancelled() {
        return !active.get();
    }

    @Override
    public void run() {
        // A task cancelled before running sends no callbacks at all, not even onStart.
        if (isCancelled()) {
            return;
        }
        // 通知监听者校验开始
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                listener.onStart(request, ChargeTask.this);
            }
        });
        String result = null;
        HttpResult httpResult = null;
        // The first OK response ends the loop. The parameters are rebuilt on each attempt and the
        // clienttimestamp value changes each time. Cancellation is checked only after a failed
        // attempt, so a request already in flight always completes.
        for (int p = 0; p < MAX_RETRY_COUNT; p++) {
            final String para = buildQueryParams(uid, sid, request);
            if (!TextUtils.isEmpty(para)) {
                final HttpRequest httpRequest = new HttpRequest();
                if (AppInfo2.debuggable) {
                    AppLogger.logToDebugFile(TAG, "para=" + verifyUrl + "?" + para);
                }
                httpResult = httpRequest.post(verifyUrl + "?clienttimestamp=" + System.currentTimeMillis(), para.getBytes());
                if (httpResult != null && httpResult.isOk()) {
                    result = httpResult.dataToString();
                    AppLogger.logToDebugFile(TAG, "json=" + result);
                    break;
                }
            } else {
                // Null parameters leave result empty and httpResult null, which leads to the
                // HTTP_ERROR_NULL reason on play entrances.
                break;
            }
            if (isCancelled()) {
                break;
            }
        }
        isCancelled();
        // Only the two play entrances log a stop reason. It is no response, the status code (for
        // example HTTP_ERROR_500), or an OK response with an empty body.
        if (TextUtils.isEmpty(result)) {
            ChargeChecker.Entrance entrance = null;
            if (request != null) {
                JsBridge chargeInfo = request.chargeInfo;
                if (chargeInfo != null) {
                    entrance = chargeInfo.getTsChargeEntrance();
                }
            }
            if (entrance == ChargeChecker.Entrance.SINGLE_PLAY || entrance == ChargeChecker.Entrance.BATCH_PLAY) {
                if (httpResult == null) {
                    PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("VERIFY", "HTTP_ERROR_NULL"));
                }else if(!httpResult.isOk()){
                    PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("VERIFY", "HTTP_ERROR_" + httpResult.code));
                }else {
                    PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("VERIFY", "HTTP_ERROR_DATA_ERROR"));
                }
            }
            // 校验失败
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

                @Override
                public void call() {
                    // Checked when the callback runs, not when it was posted.
                    if (!isCancelled()) {
                        listener.onFailure(request);
                    }
                }
            });
        } else if (parseResponse(result, request)) {
            // 校验成功
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

                @Override
                public void call() {
                    if (!isCancelled()) {
                        listener.onSuccess(request);
                    }
                }
            });
        } else {
            // Unlike the HTTP failure path, a parse failure is logged for every entrance.
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("VERIFY", "PARSE_ERROR"));
            // 解析错误
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

                @Override
                public void call() {
                    if (!isCancelled()) {
                        listener.onFailure(request);
                    }
                }
            });
        }
    }

}
