/*
 * Queues realtime and offline log strings onto a dedicated looper thread, which posts each one to
 * a log URL and reports the outcome to LogObserver listeners through ObserverCenter. ensureStarted
 * must run first: until the thread has created its Handler, enqueueLog and sendRawLog return false
 * and queue nothing. Client log files and feedback are uploaded on NET pool threads, and their
 * results are also reported asynchronously to observers. Before any log is sent, an empty user-id
 * field is filled in. Play-music offline logs that fail to send are collected in a buffer owned by
 * the log thread and cleared when a message marks the end of an offline batch.
 */
package app.log;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DebugTrace;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.child.ChildUrlManagerUtils;
import cn.zenrevik.ui.settings.FeedbackFragment;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.LogObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.Deflater;

import org.json.JSONObject;

/**
 * 日志发送
 */
public class LogSender {
    public static final String TAG = "LogSender";

    /**
     * Created lazily by ensureStarted under the instance lock. Stays null until then, which is
     * what the enqueue methods test.
     */
    private LogThread logThread = null;

    /**
     * A thread with its own Looper. Every log message is handled here, one at a time, in the order
     * it was posted, so sends never block the caller.
     */
    @SuppressLint("HandlerLeak")
    private static class LogThread extends Thread {
        /**
         * Written by the log thread once the Handler exists, and polled by start on the caller's
         * thread. Being volatile makes the write visible to the polling loop.
         */
        private volatile boolean ready = false;
        private volatile Handler handler = null;
        // 发送失败的播放离线日志
        private StringBuilder logBuffer = new StringBuilder(1024);

        public LogThread() {
            super();
            setName("LogThread");
        }

        public Handler getHandler() {
            return handler;
        }

        public void run() {
            // Must come before the Handler is built, because a no-argument Handler binds to the
            // current thread's Looper and would otherwise have none to use.
            Looper.prepare();

            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // what 1, 2 and 4 share this path. Only what 1 selects the ilog URL, while
                        // enqueueLog posts 2 and sendRawLog posts 4, so both of those use the
                        // regular log URL.
                        case 1:
                        case 2:  // 发送新的日志
                        case 4:
                            try {
                                String item_msg = (String) msg.obj;
                                String newLog = LogSender.injectUserId(item_msg);
                                boolean bSuc = LogSender.sendRealtimeLog(newLog, msg.what == 1);
                                AppLogger.logInfo("realtimeLog", "bSuc=" + bSuc + "  实时日志:" + newLog);

                                if (!bSuc && newLog.contains(FeeSettings.FeeKind.PLAY_MUSIC.name())) {
                                }

                                // feeInfo is computed here on the log thread, and the observer
                                // callback later receives it together with the send result, on
                                // whatever thread ObserverCenter delivers on.
                                final String feeInfo = FeeSettings.getFeeInfo(newLog);
                                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LOGSENDER, new ObserverCenter.ObserverCallback<LogObserver>() {
                                    @Override
                                    public void call() {
                                        ob.ILogSenderObserver_sendRealtimeLogFinish(bSuc, feeInfo);
                                    }
                                });
                            } catch (Exception e) {
                                // Both Exception and Throwable are caught so that a failing send
                                // never escapes handleMessage and stops the looper.
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                        // Offline entries are always sent to the regular log URL. Failed
                        // play-music entries accumulate in logBuffer, one per line.
                        case 3: // 离线日志上传
                            try {
                                String item_msg = (String) msg.obj;
                                String newLog = LogSender.injectUserId(item_msg);
                                boolean bSuc = LogSender.sendRealtimeLog(newLog, false);
                                AppLogger.logToDebugFile("OfflineLogger",
                                        "bSuc=" + bSuc + "  离线日志:" + newLog);
                                // 记录播放相关操作
                                if (!bSuc && newLog.contains(FeeSettings.FeeKind.PLAY_MUSIC.name())) {
                                    logBuffer.append(newLog).append("\n");
                                }

                                // enqueueLog carries logType in arg1, and a value of 1 marks the
                                // last offline entry of a batch. The buffer is emptied at that
                                // point and a trace marker is written, whether or not that entry
                                // succeeded.
                                if (msg.arg1 == 1) {
                                    if (logBuffer.length() != 0) {
                                        // 删除换行符
                                        logBuffer.deleteCharAt(logBuffer.length() - 1);
                                        // 把之前的数据撤掉
                                        logBuffer.delete(0, logBuffer.length());
                                    }
                                    DebugTrace.write("offline_over");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                        default: // ignore
                            break;
                    }
                }
            };

            // Set only after handler is assigned, so start returning means getHandler is non-null.
            ready = true;

            Looper.loop();
        }

        /**
         * Starts the thread, then spins until run has built the Handler. Callers therefore never
         * see a started thread whose handler is still null.
         */
        synchronized public void start() {
            super.start();

            while (!ready) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public LogSender() {

    }

    /**
     * Synchronized so that concurrent callers create at most one LogThread. The thread is started
     * only when it is not alive, and start itself blocks until the handler is ready.
     */
    synchronized public void ensureStarted() {
        if (logThread == null) {
            logThread = new LogThread();
        }

        if (!logThread.isAlive())
            logThread.start();
    }

    /**
     * Only the exact empty field "|U:|" is filled: "A|U:|B" with uid 7 becomes "A|U:7|B". A log
     * that already has a value, or has no U field, passes through unchanged, and a null or empty
     * log is returned as is.
     */
    private static String injectUserId(String log) {
        if (TextUtils.isEmpty(log))
            return log;
        if (log.contains("|U:|")) {
            String uid = AppInfo2.getAppUid();
            log = log.replace("|U:|", "|U:" + uid + "|");
        }
        return log;
    }

    public boolean enqueueLogDefault(String log, boolean bOffline) {
        return enqueueLog(log, bOffline, 0);
    }

    /**
     * Returns false when ensureStarted has not run yet or posting throws. true only means the
     * message was queued, not that it was sent. bOffline chooses what 3 (the offline path) over
     * what 2, and logType travels in arg1.
     */
    public boolean enqueueLog(String log, boolean bOffline, int logType) {
        if (logThread == null || logThread.getHandler() == null) {
            return false;
        }

        try {
            Message msg = Message.obtain();
            if (bOffline)
                msg.what = 3;
            else
                msg.what = 2;
            msg.obj = log;
            msg.arg1 = logType;
            logThread.getHandler().sendMessage(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Runs on the log thread and blocks until the HTTP post finishes. An empty log counts as a
     * failure without any request being made.
     */
    private static boolean sendRealtimeLog(String log, boolean bIlog) {
        if (TextUtils.isEmpty(log)) {
            return false;
        }

        // 自动注入user id
        log = injectUserId(log);

        // bIlog is true only for messages posted with what 1.
        String url = bIlog ? UrlManager.getIlogUrl() : UrlManager.getLogUrl();
        log = cn.zenrevik.base.utils.encoding.TextEncoder.encode(log, "utf-8", null);
        HttpRequest http = new HttpRequest();
        http.setCompress(true);
        HttpResult hr = http.post(url, log.getBytes());
        if (hr.isOk()) {
            AppLogger.logToDebugFile(TAG, "[synSendRealtimeLog] send realtime log success! date = " + hr.dataToString());
        } else {
            AppLogger.logToDebugFile(TAG, "[synSendRealtimeLog] send realtime log failed! desc = " + hr.errorDesc);
        }
        return hr.isOk();
    }

    /**
     * Same queueing rules as enqueueLog, but always uses what 4, so the log is sent realtime
     * through the shared case with the regular log URL.
     */
    public boolean sendRawLog(String log, int logType) {
        if (logThread == null || logThread.getHandler() == null) {
            return false;
        }

        try {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = log;
            msg.arg1 = logType;
            logThread.getHandler().sendMessage(msg);
        } catch (Exception e) {
            AppLogger.logException(e);

            return false;
        }
        return true;
    }

    /**
     * Always returns true right away. The actual result arrives later in
     * ILogSenderObserver_sendClientLogFinish, after the file has been read, compressed and posted
     * on a NET thread.
     */
    public boolean sendClientLogAsync(final File file) {
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final boolean success = sendClientLogFile(file);
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LOGSENDER, new ObserverCenter.ObserverCallback<LogObserver>() {
                    @Override
                    public void call() {
                        ob.ILogSenderObserver_sendClientLogFinish(success);
                    }
                });
            }
        });

        return true;
    }

    /**
     * A missing or empty file returns false without any request. Otherwise the first part of the
     * file is deflated and posted to the client log URL.
     */
    private static boolean sendClientLogFile(File file) {
        if (!file.exists() || file.length() == 0) {
            return false;
        }

        FileInputStream zip_in = null;
        final int maxLimitSize = 5 * 1024 * 1024;
        //缓冲区
        byte[] buffer = null;
        boolean stat = false;
        Deflater def = new Deflater(Deflater.DEFAULT_COMPRESSION);
        try {
            // Caps the read at 5 MiB (5242880 bytes). An 8 MiB file sends only its first 5242880
            // bytes, while a 2000-byte file reads 2000 bytes and gets a deflate buffer of 2000 + 2
            // + 64 = 2066 bytes.
            int curSize = Math.min((int) file.length(), maxLimitSize);
            AppLogger.logToDebugFile(TAG, "[synSendClientLog] read size = " + curSize);

            zip_in = new FileInputStream(file);
            buffer = new byte[curSize];
            // 读取文件
            zip_in.read(buffer);
            // 压缩数据
            def.setInput(buffer);
            def.finish();
            // Deflated into an array of its own, with room for the zlib header, block headers and
            // trailer even where the log does not shrink, so the whole stream fits in one call.
            byte[] deflated = new byte[curSize + curSize / 1000 + 64];
            int compressDataLength = def.deflate(deflated);
            AppLogger.logToDebugFile(TAG, "[synSendClientLog] after compress = " + compressDataLength);

            // The upload happens only when deflate produced output. The buffer is then swapped for
            // an exact-length copy so that no trailing unused bytes are posted.
            if (compressDataLength > 0) {
                stat = true;
                byte[] compressed = new byte[compressDataLength];
                System.arraycopy(deflated, 0, compressed, 0, compressDataLength);
                buffer = compressed;
            }

        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            try {
                if (zip_in != null) {
                    zip_in.close();
                }
            } catch (IOException e) {
                //捕获异常就够了，不用处理
            }
        }

        // Covers both a read or compression exception and zero compressed output.
        if (!stat) {
            return false;
        }

        String uploadUrl = UrlManager.getClogUrl();
        AppLogger.logToDebugFile(TAG, "[synSendClientLog] url: " + uploadUrl);

        HttpRequest http = new HttpRequest();
        http.setCompress(true);
        HttpResult hr = http.post(uploadUrl, buffer);

        if (hr.isOk()) {
            AppLogger.logToDebugFile(TAG, "[synSendClientLog] send client log success! data = " + hr.dataToString());
        } else {
            AppLogger.logToDebugFile(TAG, "[synSendClientLog] send client log failed! desc = " + hr.errorDesc);
        }
        return hr.isOk();
    }

    /**
     * Always returns true at once. The result goes to ILogSenderObserver_sendFeedBackFinish, and
     * type picks between the child feedback endpoint and the regular one.
     */
    public boolean sendFeedbackAsync(final String contanct, final String content, final String type) {
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final boolean success;
                if (FeedbackFragment.FEEDBACK_CHILD.equals(type)) {
                    success = sendChildFeedback(contanct, content);
                } else {
                    success = sendFeedback(contanct, content);
                }
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LOGSENDER, new ObserverCenter.ObserverCallback<LogObserver>() {
                    @Override
                    public void call() {
                        ob.ILogSenderObserver_sendFeedBackFinish(success);
                    }
                });
            }
        });

        return true;
    }

    /**
     * Empty content fails without a request. The contact goes into the URL through getFeedbackUrl,
     * and the content is posted as UTF-8 bytes.
     */
    private static boolean sendFeedback(String contact, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        String username = contact;
        // A null contact becomes "", so getFeedbackUrl always receives a non-null name.
        if (TextUtils.isEmpty(username)) {
            username = "";
        }

        String url = UrlManager.getFeedbackUrl(username);
        AppLogger.logToDebugFile(TAG, "[synSendFeedBack] url: " + url);

        HttpRequest http = new HttpRequest();
        http.setCompress(true);
        byte[] info = null;
        try {
            info = content.getBytes("utf-8");
        } catch (Exception e) {
            AppLogger.logThrowable(TAG, e);
            return false;
        }

        HttpResult hr = http.post(url, info);

        if (hr.isOk()) {
            AppLogger.logToDebugFile(TAG, "[synSendFeedBack] send feedback success! data = " + hr.dataToString());
        } else {
            AppLogger.logToDebugFile(TAG, "[synSendFeedBack] send feedback failed! desc = " + hr.errorDesc);
        }
        return hr.isOk();
    }

    /**
     * Posts a form body and succeeds only when the JSON reply has "code" equal to 1. Any network
     * error, unparsable reply or missing code returns false.
     */
    private static boolean sendChildFeedback(String contact, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        String username = contact;
        if (TextUtils.isEmpty(username)) {
            username = "";
        }
        try {
            String url = ChildUrlManagerUtils.getChildFeedBackUrl();
            String token = ConfigStore.getString("", "login_uid", "0");
            HttpRequest http = new HttpRequest();
            StringBuffer sb = new StringBuffer();
            // The login uid is read from config with "0" as its default, and content and contact
            // are appended to the form body exactly as given.
            sb.append("userId=").append(token)
                    .append("&deviceId=").append(DisplayUtils.deviceId)
                    .append("&desc=").append(content)
                    .append("&contact=").append(username)
                    .append("&orgin=").append(2);//orgin =2 代表童声的意见反馈
            byte[] infos = null;
            try {
                infos = sb.toString().getBytes("utf-8");
            } catch (Exception e) {
                AppLogger.logThrowable(TAG, e);
                return false;
            }
            String data = HttpRequest.postForString(url, infos, true);
            JSONObject jsonobj = new JSONObject(data);
            boolean result = 1 == jsonobj.getInt("code");
            return result;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Builds "k1=v1&k2=v2" with each value URL-encoded in the given charset: {a:"x y"} with
     * "utf-8" gives "a=x+y". Keys are not encoded, and the order follows the map's iteration
     * order.
     */
    public static StringBuffer encodeParams(Map<String, String> params, String ecodeKey) {
        StringBuffer buf = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String keyStr = entry.getKey();
                String valueStr = entry.getValue();
                buf.append(keyStr).append("=");
                buf.append(URLEncoder.encode(valueStr, ecodeKey)).append("&");
            }
            // Drops the trailing "&". With an empty map this throws, the exception is caught, and
            // an empty buffer is returned. A bad charset name or a null value also stops the loop,
            // and whatever was built so far is returned.
            buf.deleteCharAt(buf.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buf;
    }

}
