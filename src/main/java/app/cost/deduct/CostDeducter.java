/*
 * Posts charge-submission requests for music tracks to a verification URL from one background
 * looper thread, and keeps failed tracks for timed retry. getInstance creates the singleton, which
 * registers login and app-exit observers; ensureThread starts the worker thread, starts a
 * five-minute retry timer and records the current user id. enqueue and enqueueWithListener check
 * the logged-in or temporary pay user against that id and post a DeductRequest to the thread's
 * handler, which calls deduct to send a single or batch POST. Failed tracks collect in pending,
 * and the timer's flushPending re-enqueues them. The user observers keep userId current, and
 * logout also clears pending.
 */
package app.cost.deduct;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.service.DownloadProxy;

import app.log.AppLogger;
import app.vip.charge.MusicChargeTask;
import app.vip.charge.MusicChargeUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.Task2;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostDeducter {
    public static final String TAG = "CostDeducter";
    /**
     * Created lazily by ensureThread and started at most once there; it owns the Looper that runs
     * every deduction.
     */
    private DeductThread thread = null;
    private static CostDeducter instance = null;
    private HttpRequest httpClient = null;
    /**
     * Set from a caller thread by cancel() and cleared at the start of each deduct on the worker
     * thread, hence volatile; in deductSingle it suppresses only the success callback.
     */
    private volatile boolean cancelled = false;
    /**
     * Number of POST attempts per request in deductSingle and deductBatch; the timer-level limit
     * in flushPending is a separate literal 3.
     */
    private static int maxRetries = 3; // 最大重试次数
    /**
     * Uid every enqueued request must match, with 0 meaning none; written by ensureThread and the
     * user observers on other threads, read in enqueueWithListener.
     */
    private volatile long userId = 0;
    /**
     * Records whether userId came from the temporary pay user rather than a logged-in account.
     */
    private boolean usingFallbackUser = false;

    // 服务器扣费完成时回调
    private DeductListener callback;


    // 失败重试定时器
    private RefreshTimer timer = new RefreshTimer(new RefreshTimer.TimerCallback() {
        @Override
        public void onTimer(final RefreshTimer timer) {
            // Fires on the timer's schedule (started with 300000 ms in startTimer) and resubmits
            // every pending batch.
            flushPending();
        }
    });

    // 扣费失败的任务，由定时器触发重试，重试超过3次后丢弃
    private List<DeductBatch> pending = new ArrayList<DeductBatch>();

    /**
     * Tracks that failed together in one request, plus how many timer flushes they have gone
     * through.
     */
    private static class DeductBatch {
        // 失败的次数
        public int retryCount = 0;

        public List<Music> musics = new ArrayList<Music>();
    }

    /**
     * Message payload for the worker thread; accountType is true when the request was built from
     * the temporary pay user, which adds accttype=1 to the parameters.
     */
    private static class DeductRequest {
        public List<Music> musics;

        public int uid;

        public String sid;

        public boolean accountType;
    }

    @SuppressLint("HandlerLeak")
    private class DeductThread extends Thread {
        /**
         * Assigned inside run so the Handler binds to this thread's Looper; volatile so threads
         * calling getHandler see it once set.
         */
        private volatile Handler handler = null;
        private volatile boolean ready = false;

        public DeductThread() {
            setName("CostDeducterThread");
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void run() {
            // The Looper must be prepared on this thread before the Handler is constructed, or
            // Handler creation fails.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    // Codes 1 to 3 all lead to deduct; enqueueWithListener only sends 1.
                    switch (msg.what) {
                        case 1:
                        case 2:
                        case 3: {
                            if (msg.obj != null && msg.obj instanceof DeductRequest) {
                                DeductRequest req = (DeductRequest) msg.obj;
                                deduct(req.uid, req.sid, req.musics, req.accountType);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
            // Set only after handler is assigned, so once start() sees it true the handler is
            // usable.
            ready = true;
            // Blocks here dispatching messages to handleMessage until the looper quits.
            Looper.loop();
        }

        @Override
        public synchronized void start() {
            // super.start() returns before run has built the handler, so the loop below spins,
            // yielding with sleep(0), until ready is published.
            super.start();
            while (ready == false) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    } // End 扣费任务线程类

    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_PrepareExitApp() {
            release();
        }
    };

    private UserInfoObserver userObserver = new UserInfoObserver() {
        // A login switches the expected uid to the logged-in account.
        public void IUserInfoMgrObserver_OnLogin(boolean login, String sid, String passport) {
            UserInfo ui = UserManager.getUserInfoMgr().getUserInfo();
            if (ui != null) {
                userId = ui.getUid();
                usingFallbackUser = false;
            }
        }

        public void IUserInfoMgrObserver_OnLogout(boolean logout, String sid, int level) {
            // Logout drops the expected uid and all pending retries; if a temporary pay user id
            // above 0 exists, requests for that id are accepted instead.
            userId = 0;
            pending.clear();
            int tempId = MusicChargeUtils.getTemporaryPayUserId();
            if (tempId > 0) {
                userId = tempId;
                usingFallbackUser = true;
            }

        }
    };

    private CostDeducter() {
        // Observers stay attached until release() runs on app exit.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, userObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_APP, appObserver);
    }

    /**
     * Builds a form body of base params plus fmt=audio and res=rid:bitrate pairs using each
     * track's low-quality auth result; tracks that are null, lack authInfo or that result, have
     * rid <= 0, or whose rid already appears in the text are skipped. Example: rids 101 (bitrate
     * 128) and 205 (bitrate 96) give ...&fmt=audio&res=101:128,205:96.
     */
    private String buildBatchUrl(int uid, String sid, List<Music> musics, boolean is1k) {
        if (musics == null || musics.size() <= 0) {
            return "";
        }
        StringBuilder params = buildBaseParams(uid, sid, is1k);
        params.append("&fmt=").append("audio");
        params.append("&res=");

        Music music = null;
        int size = musics.size();
        for (int i = 0; i < size; i++) {
            music = musics.get(i);
            if (music == null)
                continue;
            if (music.authInfo == null)
                continue;
            MusicAuthResult result = music.authInfo.getByQuality(DownloadProxy.Quality.Q_LOW);
            if (result == null)
                continue;
            if (music == null || music.rid <= 0)
                continue;
            if (params.indexOf(String.valueOf(music.rid)) != -1) {
                continue;
            }
            params.append(music.rid);
            params.append(":");
            params.append(result.bitrate);
            params.append(",");
        }
        // With at least one pair added, the trailing comma is cut and the body returned here; with
        // none, the body ends in an empty res= and goes on to be logged.
        int index = params.lastIndexOf(",");
        if (index != -1)
            return params.substring(0, index);

        String ret = params.toString();
        // sid 不写入日志
        AppLogger.logToDebugFile("xsp", TextUtils.isEmpty(sid) ? ret : ret.replace(sid, "***"));
        return ret;
    }

    /**
     * Builds the body for one track from its low-quality auth result, e.g.
     * uid=7&sid=S&ver=V&src=A&op=submit&action=download&pid=P&id=101&br=128&fmt=audio; returns an
     * empty string when authInfo or that result is missing.
     */
    private String buildSingleUrl(int uid, String sid, Music music, boolean is1k) {
        if (music.authInfo == null) {
            return "";
        }
        MusicAuthInfo auth = music.authInfo;
        MusicAuthResult result = auth.getByQuality(DownloadProxy.Quality.Q_LOW);
        StringBuilder params = null;

        if (result != null) {
            params = buildBaseParams(uid, sid, is1k);
            params.append("&pid=").append(result.pid);
            params.append("&id=").append(music.rid);
            params.append("&br=").append(result.bitrate);
            params.append("&fmt=").append("audio");
        }

        if (params == null)
            return "";

        String ret = params.toString();
        // sid 不写入日志
        AppLogger.logInfo(TAG, "cost" + (TextUtils.isEmpty(sid) ? ret : ret.replace(sid, "***")));
        return ret;
    }

    /**
     * Shared prefix for both bodies in fixed order uid, sid, optional accttype, ver, src, op,
     * action; uid -1 and an empty sid are sent as empty values rather than left out.
     */
    private StringBuilder buildBaseParams(int uid, String sid, boolean is1k) {
        StringBuilder params = new StringBuilder();
        if (uid != -1)
            params.append("uid=").append(uid);
        else
            params.append("uid=");
        if (!TextUtils.isEmpty(sid))
            params.append("&sid=").append(sid);
        else
            params.append("&sid=");
        if (is1k) {
            params.append("&accttype=").append(1);
        }
        params.append("&ver=").append(AppInfo2.versionName);
        params.append("&src=").append(AppInfo2.apkName);
        params.append("&op=submit&action=").append("download");
        return params;

    }

    /**
     * Synchronized so one instance is created; every call also runs ensureThread, so fetching the
     * instance starts the worker thread and timer.
     */
    public synchronized static CostDeducter getInstance() {
        if (instance == null)
            instance = new CostDeducter();

        instance.ensureThread();
        return instance;
    }

    /**
     * Linear search returning the first track whose rid equals id; ret is reset after each miss,
     * so a loop that finishes without a match returns null.
     */
    private Music findMusicById(long id, List<Music> musics) {
        Music ret = null;
        for (int i = 0; i < musics.size(); i++) {
            ret = musics.get(i);
            if (ret != null && id == ret.rid)
                break;
            ret = null;
        }

        return ret;
    }

    private void release() {
        AppLogger.logToDebugFile(TAG, "release");
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, userObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_APP, appObserver);
    }

    private void startTimer() {
        if (timer != null) {
            // 300000 ms is five minutes between flushPending runs.
            timer.start(300000);
            AppLogger.logToDebugFile(TAG, "计时器开启");
        }
    }

    /**
     * Returns true without sending anything when the VIP switch is off, and false for an empty
     * list; one track uses the single-track body, two or more the batch body.
     */
    private boolean deduct(int uid, String sid, List<Music> musics, boolean is1k) {
        if (!MusicChargeUtils.isVipSwitchOn()) {
            return true;
        }
        cancelled = false;
        if (musics.size() == 1) {
            deductSingle(uid, sid, musics.get(0), is1k);
        } else if (musics.size() > 1) {
            deductBatch(uid, sid, musics, is1k);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Up to maxRetries attempts; an HTTP failure, a JSON error or a result other than ok/fail
     * leads to another attempt, while a parsed ok or fail ends the loop. Tracks the server reports
     * as failed go to pending as one batch.
     */
    private void deductBatch(int uid, String sid, List<Music> musics, boolean is1k) {
        // 拼接成功扣费的歌曲id,用逗号分割
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        DeductBatch deductBatch = new DeductBatch();
        for (int i = 0; i < maxRetries; i++) {
            // A fresh request per attempt is kept in httpClient so cancel() can abort the one in
            // flight.
            httpClient = new HttpRequest();
            String post = buildBatchUrl(uid, sid, musics, is1k);
            if (post == null)
                return;

            HttpResult result = httpClient.post(MusicChargeTask.VERIFY_URL, post.getBytes());
            if (result != null && result.isOk()) {
                try {

                    JSONObject json = new JSONObject(result.dataToString());
                    // 整体结果为失败时，逐首检查扣费结果
                    if (json.has("result") && "fail".equalsIgnoreCase(json.getString("result"))) {

                        if (json.has("songs")) {
                            JSONArray array = json.getJSONArray("songs");
                            JSONObject tmp;
                            for (int index = 0; index < array.length(); index++) {
                                tmp = array.getJSONObject(index);
                                // 单首扣费失败
                                if (tmp.has("result") && "fail".equalsIgnoreCase(tmp.getString("result"))) {
                                    if (tmp.has("id") && tmp.getLong("id") > 0
                                            && !deductBatch.musics.contains(tmp.getLong("id"))) {
                                        Music music = findMusicById(tmp.getLong("id"), musics);
                                        if (music != null) {
                                            deductBatch.musics.add(music);
                                        }
                                    }
                                } else if (tmp.has("result") && "ok".equalsIgnoreCase(tmp.getString("result"))) {
                                    if (tmp.has("id") && tmp.getLong("id") > 0) {
                                        builder.append(String.valueOf(tmp.getLong("id")));
                                        builder.append(",");
                                    }
                                }
                            }
                        }
                        // A fail response is final for this call; its failed tracks are left to
                        // the timer instead of another immediate attempt.
                        break;
                    } else if (json.has("result") && "ok".equalsIgnoreCase(json.getString("result"))) {
                        // 全部歌曲都扣费成功

                        for (int index = 0; index < musics.size(); index++) {
                            Music music = musics.get(index);
                            if (music.rid > 0) {
                                builder.append(String.valueOf(music.rid));
                                builder.append(",");
                            }
                        }
                        break;
                    }

                } catch (JSONException e) {

                }
            }
        }

        // 去掉逗号
        int index = builder.lastIndexOf(",");
        if (index != -1) {
            String tmp = builder.substring(0, index);
            builder.setLength(0);
            builder.append(tmp);
        }

        // Only a batch with at least one failed track is queued for retry.
        if (deductBatch.musics.size() > 0) {
            pending.add(deductBatch);
        }
        builder.append("]");
    }

    /**
     * Non-OK HTTP results move on to the next attempt; any OK HTTP result ends the loop. The
     * response's result key is read as result or, if empty, RESULT; ok reports success and
     * anything else queues the track in pending.
     */
    private void deductSingle(int uid, String sid, Music music, boolean is1k) {
        for (int i = 0; i < maxRetries; i++) {

            httpClient = new HttpRequest();
            String post = buildSingleUrl(uid, sid, music, is1k);
            if (post == null)
                return;

            HttpResult result = httpClient.post(MusicChargeTask.VERIFY_URL, post.getBytes());

            if (result == null || !result.isOk())
                continue;

            Map<String, String> resultTmp = JsonUtils.parseToMap(result.dataToString());
            if (resultTmp != null) {
                String json = resultTmp.get("result");
                if (TextUtils.isEmpty(json)) {
                    json = resultTmp.get("RESULT");
                }

                if ("ok".equalsIgnoreCase(json)) {
                    // 回调通知扣费成功
                    if (cancelled == false && callback != null) {
                        // The listener runs on ObserverCenter's async path, not the worker thread,
                        // and the field is cleared there so this listener is not reached again
                        // through it.
                        ObserverCenter.getInstance().asyncRun(new Task2() {

                            @Override
                            public void call() {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                    callback = null;
                                }
                            }
                        });
                    }
                } else {
                    DeductBatch batch = new DeductBatch();
                    batch.musics.add(music);
                    pending.add(batch);
                }
            }
            break;
        }

        if (callback != null) {
            // Any listener still held here is told of failure on the same async path and then
            // cleared.
            ObserverCenter.getInstance().asyncRun(new Task2() {

                @Override
                public void call() {
                    if (callback != null) {
                        callback.onFail();
                        callback = null;
                    }
                }
            });
        }
    }

    /**
     * Each pass increments every batch's retryCount and gathers all their tracks, then removes
     * batches whose count exceeds 3. Removed batches' tracks are still in this pass's
     * resubmission; e.g. a batch at count 3 becomes 4, is dropped, but is sent once more.
     */
    private void flushPending() {
        final List<Music> musics = new ArrayList<Music>();

        DeductBatch batch = null;
        for (int i = 0; i < pending.size(); i++) {
            batch = pending.get(i);
            batch.retryCount++;
            musics.addAll(batch.musics);
        }

        Iterator<DeductBatch> it = pending.iterator();
        DeductBatch task = null;
        while (it.hasNext()) {
            task = it.next();
            if (task.retryCount > 3) {
                it.remove();
            }
        }

        // Resubmission goes through enqueue, so it passes the same user checks and runs without a
        // listener.
        ObserverCenter.getInstance().asyncRun(new Task2() {

            @Override
            public void call() {
                enqueue(musics);
            }
        });

    }

    /**
     * Marks the current work cancelled and aborts the HTTP request currently stored, if any.
     */
    public void cancel() {
        cancelled = true;
        if (httpClient != null) {
            httpClient.cancel();
        }
    }

    /**
     * The first call creates the thread, starts the retry timer and picks userId from the
     * logged-in user, falling back to the temporary pay user when there is none or its uid is 0.
     */
    public synchronized void ensureThread() {
        if (thread == null) {
            thread = new DeductThread();
            // 开启计时器
            startTimer();

            UserInfo ui = UserManager.getUserInfoMgr().getUserInfo();
            if (ui != null && ui.getUid() != 0) {
                userId = ui.getUid();
                usingFallbackUser = false;
            } else {
                ui = MusicChargeUtils.getTemporaryPayUser();
                if (ui != null) {
                    userId = ui.getUid();
                    usingFallbackUser = true;
                }
            }
        }

        // 保证线程启动，只启动一次
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    public void enqueue(List<Music> musics) {
        // Passing null replaces any listener set by an earlier call.
        enqueueWithListener(musics, null);
    }

    public void enqueueWithListener(List<Music> musics, DeductListener cb) {
        // The listener is stored before any check, so it stays set even when the request is
        // dropped below.
        callback = cb;
        boolean usingFallback = false;
        UserInfo ui = UserManager.getUserInfoMgr().getUserInfo();
        // Without a logged-in uid the temporary pay user is used and the request is marked as
        // accountType; with neither, nothing is sent.
        if (ui == null || ui.getUid() == 0) {
            ui = MusicChargeUtils.getTemporaryPayUser();
            if (ui == null) {
                return;
            }
            usingFallback = true;
        }
        
        int uid = ui.getUid();
        String sid = ui.getSessionId();
        // Requests are dropped silently when uid <= 0, sid is empty or uid differs from userId;
        // e.g. after logout with no temporary pay user, userId is 0 and every request is dropped.
        if (uid <= 0 || TextUtils.isEmpty(sid) || uid != userId) {
            return;
        }

        Message msg = new Message();
        DeductRequest param = new DeductRequest();
        param.musics = musics;
        param.sid = sid;
        param.uid = uid;
        param.accountType = usingFallback;
        msg.obj = param;
        msg.what = 1;
        // If the worker handler is not yet available the message is not sent.
        if (thread != null && thread.getHandler() != null) {
            thread.getHandler().sendMessage(msg);
        }
    }
}
