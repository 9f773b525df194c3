/*
 * Sends requests to server URLs, keeping failed ones on disk and resending them later. sendLog
 * starts the worker on demand and hands each request to a NET task. That task tries the POST or
 * GET twice, 500 ms apart, and on failure writes url and body to a timestamped file under LOG_DIR.
 * The worker thread runs its own Looper: at start, and when the observer from start2 reports the
 * network back, it reads the unexpired files, resends each one and deletes it after a code 200
 * reply. Expired files are deleted once at worker start, unsent. stop detaches the observer and
 * quits the looper.
 */
package cn.zenrevik.tingshuweb.control.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.util.SdcardUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.AppObserver;

/**
 * One instance per process, reached through getInstance; sendThread and networkObserver are the
 * shared state that start2, stop and sendLog check and replace.
 */
public class CloudLogSender {
    /**
     * Message what codes understood by the Handler callback built in run; any other code falls
     * through the switch and is ignored.
     */
    private static final int MSG_QUIT = -1;
    private static final int MSG_SEND_OFFLINE = 2;
    private static final int MSG_CHECK_NETWORK = 3;
    private static final int MSG_CLEAN_EXPIRED = 4;
    /**
     * Folder holding one file per unsent request; the trailing separator lets paths be built as
     * LOG_DIR plus a file name.
     */
    private static final String LOG_DIR = SdcardUtil.getDir(31) + File.separator;
    /**
     * 24 hours in milliseconds, added to a file's timestamp in isExpired before that is cut to
     * midnight.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static CloudLogSender instance;

    private AppObserver networkObserver;
    private CloudLogSender() {
    }

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static CloudLogSender getInstance() {
        if (instance == null) {
            instance = new CloudLogSender();
        }
        return instance;
    }

    /**
     * Can be called repeatedly: the observer is attached only while networkObserver is null and
     * the worker is started only while sendThread is null. The observer reacts only when its first
     * argument is true, queueing MSG_CHECK_NETWORK so stored files are retried on reconnect, and
     * does nothing until the worker's handler exists.
     */
    public void start2() {
        if (networkObserver == null) {
            networkObserver = new AppObserver() {
                @Override
                public void IAppObserver_NetworkStateChanged(boolean b, boolean wifi) {
                    if (sendThread != null) {
                        if (b) {
                            if (sendThread.handler != null) {
                                sendThread.handler.sendEmptyMessage(MSG_CHECK_NETWORK);
                            }
                        }
                    }
                }
            };
            ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, networkObserver);
        }
        if (sendThread == null) {
            sendThread = new LogSendThread();
            sendThread.start();
        }
    }

    /**
     * Detaches the observer and posts MSG_QUIT, then drops the thread reference so a later start2
     * or sendLog creates a fresh worker. If the worker has not yet built its handler, no quit is
     * posted and sendThread is kept. Exceptions are swallowed.
     */
    public void stop() {
        try {
            if (networkObserver != null) {
                ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, networkObserver);
                networkObserver = null;
            }
            if (sendThread != null && sendThread.handler != null) {
                sendThread.handler.sendEmptyMessage(MSG_QUIT);
                sendThread = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Current worker, created by start2 or sendLog and cleared by stop; the observer callback
     * reads it.
     */
    LogSendThread sendThread;

    /**
     * Starts a worker if none exists, then queues the request; uploadLog does not touch the
     * handler, so this works even before the new thread has run.
     */
    void sendLog(String url, String params) {
        if (sendThread == null) {
            sendThread = new LogSendThread();
            sendThread.start();
        }
        sendThread.uploadLog(url, params);
    }

    private static class LogSendThread extends Thread {
        /**
         * Created in run on this thread after its Looper is prepared; null until then, which is
         * why each caller checks it.
         */
        private Handler handler = null;

        LogSendThread() {
            super("SendServerThread");
        }

        /**
         * Deletes every entry isExpired accepts, which includes subdirectories and names without
         * '_' as well as old files. listFiles gives null when the folder is missing, and then
         * nothing is deleted.
         */
        private void deleteExpiredLogs() {
            File[] files = new File(LOG_DIR).listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return isExpired(pathname);
                }
            });
            if (files != null) {
                for (File f : files) {
                    FileUtils.deleteFile(f.getAbsolutePath());
                }
            }
        }

        /**
         * Called only after postLog returned true for this entry; the delete result is only
         * logged.
         */
        private void deleteSentLog(OfflineLog log) {

            boolean r = FileUtils.deleteFile(LOG_DIR + log.fileName);
            AppLogger.logMessage("cloudLog", "deleteOffLineLog fileName=" + log.fileName + " " + r);
        }

        /**
         * Reads each current file fully into memory and turns it into an OfflineLog. Returns null
         * rather than an empty list when no file could be read or memory ran out, and
         * sendOfflineLogs relies on that null to skip sending. A file that fails to read is
         * skipped.
         */
        private List<OfflineLog> readOfflineLogs() {
            try {
                List<File> files = listCurrentLogFiles();
                List<OfflineLog> logs = new ArrayList<>();
                for (File file : files) {
                    BufferedInputStream bis = null;
                    try {
                        bis = new BufferedInputStream(new FileInputStream(file));
                        byte[] b = new byte[256];
                        int n;
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((n = bis.read(b)) != -1) {
                            bos.write(b, 0, n);
                        }
                        String content = bos.toString();
                        // first line is the url, the remaining lines are the params
                        String[] split = content.split("\n");
                        StringBuilder params = new StringBuilder();
                        String url = "";
                        // Param lines are joined with no separator: "u\na\nb" gives url "u" and
                        // params "ab". A file with no newline becomes a url with empty params, so
                        // postLog sends it as a GET.
                        if (split.length == 1) {
                            url = content;
                        } else if (split.length > 1) {
                            url = split[0];
                            for (int i = 1; i < split.length; i++) {
                                params.append(split[i]);
                            }
                        }
                        AppLogger.logMessage("cloudLog", "getOffLineLogs split.length=" + split.length);
                        logs.add(new OfflineLog(file.getName(), url, params.toString()));
                    } catch (Exception e2) {
                    } finally {
                        try {
                            if (bis != null) bis.close();
                        } catch (Exception e2) {
                        }
                    }
                }
                if (logs.size() > 0) {
                    return logs;
                }

            } catch (OutOfMemoryError e) {
                System.gc();
            }
            return null;
        }

        /**
         * Lists unexpired files for readOfflineLogs; sendOfflineLogs calls hasCurrentLogs, which
         * uses the same filter, before this.
         */
        private List<File> listCurrentLogFiles() {
            File[] files = new File(LOG_DIR).listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !isExpired(pathname);
                }
            });
            return Arrays.asList(files);
        }

        /**
         * Check used by sendOfflineLogs before reading any file; also false when the folder is
         * missing.
         */
        private boolean hasCurrentLogs() {
            File[] files = new File(LOG_DIR).listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !isExpired(pathname);
                }
            });
            return files != null && files.length > 0;
        }

        // 根据文件名，判断该文件是否过期，即时间在昨天之前
        private boolean isExpired(File f) {
            // Anything that is not a plain file, has no '_' in its name, or has a non-digit prefix
            // counts as expired, so deleteExpiredLogs removes it.
            if (f == null || !f.isFile()) {
                return true;
            }
            String name = f.getName();
            if (!name.contains("_")) {
                return true;
            }
            String[] split = name.split("_");
            final String ts = split[0];
            if (TextUtils.isDigitsOnly(ts)) {
                long time = Long.parseLong(ts);
                long now = System.currentTimeMillis();
                // 当前时间 > 文件时间 + 24h 表示已过期
                Date date = new Date(now);
                Date date2 = new Date(time + ONE_DAY);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date2);
                // Adds a day to the file time, then cuts that to local midnight, so a file expires
                // at the first midnight after it was written: one saved at 23:50 expires ten
                // minutes later, one saved at 00:10 about 23 hours 50 minutes later.
                Date t2 = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTime();

                // Using !before means the exact midnight instant already counts as expired.
                return !date.before(t2);
            }
            return true;
        }

        /**
         * Sends content as a POST body when it is non-empty, else a GET, with a 3000 ms timeout.
         * Returns true only when the request succeeds and the reply JSON has code 200; a failed
         * request or unparsable JSON gives false, so the caller keeps or saves the request. isSync
         * only changes the log text.
         */
        private boolean postLog(String url, String content, boolean isSync) {
            HttpRequest r = new HttpRequest();
            r.setTimeout(3000L);
            HttpResult result;
            if (content != null && content.length() > 0) {
                result = r.post(url, content.getBytes());
            } else {
                result = r.get(url);
            }
            if (result.isOk()) {
                String json = result.getDataString();
                // URLs containing "ubscribe" are logged under a separate tag; the result is the
                // same either way.
                if (!url.contains("ubscribe")) {
                    AppLogger.logMessage("cloudLogRec", "\nlogSender Recent " +
                            "\nurl:" + url + " \n" +
                            "\nisSync=" + isSync + " json=" + json);
                } else {
                    AppLogger.logMessage("cloudLogFav", "\nlogSender Fav \nurl:" + url +
                            "\nisSync=" + isSync + " json=" + json);
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    return jsonObject.optInt("code") == 200;
                } catch (Exception e) {
                }
            } else {
                AppLogger.logMessage("cloudLog", "Sender error url=" + url);
            }
            return false;
        }

        /**
         * Stores a failed request as "url\ncontent", or just the url when content is empty, which
         * is the format readOfflineLogs parses. The name is System.currentTimeMillis(), '_', then the
         * text's hashCode; isExpired reads the part before the first '_'. Write errors are
         * swallowed and the request is then lost.
         */
        private void saveLog(String url, String content) {
            AppLogger.logMessage("cloudLog", "saveLog url=" + url);
            if (!TextUtils.isEmpty(content)) {
                url = url + "\n" + content;
            }
            String content1 = url;
            String path = LOG_DIR + System.currentTimeMillis() + "_" + content1.hashCode();
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(path));
                out.write(content1.getBytes());

            } catch (Exception e) {
            } finally {
                try {
                    if (out != null) out.close();
                } catch (Exception e) {
                }
            }
        }

        /**
         * Runs on the worker; it builds the list here and posts it as MSG_SEND_OFFLINE, so sending
         * happens in a later turn of the loop.
         */
        private void sendOfflineLogs() {
            if (hasCurrentLogs()) {
                if (handler != null) {
                    List<OfflineLog> list = readOfflineLogs();
                    if (list != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SEND_OFFLINE;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        /**
         * Runs on a NET task, not on the worker. When offline, nothing is posted and the request
         * goes straight to disk; otherwise a failed attempt is retried once after 500 ms and saved
         * only if that also fails.
         */
        void uploadLog(String url, String content) {
            ThreadUtils.runTask(ThreadUtils.TaskType.NET, new ObserverCenter.Task2() {
                @Override
                public void call() {
                    boolean send = false;
                    if (NetworkStateUtil.isAvailable()) {
                        send = postLog(url, content, true);
                        if (!send) {
                            try {
                                // 失败1次，重试一次
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            send = postLog(url, content, true);
                        }
                    }
                    if (!send) {
                        saveLog(url, content);
                    }
                }
            });
        }

        @Override
        public void run() {
            // The Looper must be prepared before the Handler is created, since the Handler binds
            // to this thread's Looper.
            Looper.prepare();
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // Removes pending network checks and quits the looper; messages still
                        // queued are dropped and their files stay for a later check.
                        case MSG_QUIT:
                            handler.removeMessages(MSG_CHECK_NETWORK);
                            Looper.myLooper().quit();
                            return true;
                        case MSG_SEND_OFFLINE:
                            List<OfflineLog> datas = null;
                            try {
                                datas = (List<OfflineLog>) msg.obj;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (datas != null) {
                                for (OfflineLog log : datas) {
                                    // The file is checked again because two queued check messages
                                    // can list the same file; once one pass has deleted it, later
                                    // entries for it are skipped. Going offline partway through
                                    // stops the posts but leaves the files for the next check.
                                    boolean sent = new File(LOG_DIR + log.fileName).exists() && NetworkStateUtil.isAvailable() && postLog(log.url, log.params, false);
                                    if (sent) {
                                        deleteSentLog(log);
                                    }
                                }
                            }
                            break;
                        case MSG_CHECK_NETWORK:
                            if (NetworkStateUtil.isAvailable()) {
                                sendOfflineLogs();
                            }
                            break;
                        case MSG_CLEAN_EXPIRED:
                            deleteExpiredLogs();
                            break;
                    }
                    // Returning false still lets the Handler's own handleMessage run; only
                    // MSG_QUIT returns true.
                    return false;
                }
            });
            // Both are queued before the loop starts, so at startup stored files are tried first
            // and expired ones are deleted after that.
            handler.sendEmptyMessage(MSG_CHECK_NETWORK);
            handler.sendEmptyMessage(MSG_CLEAN_EXPIRED);
            Looper.loop();
        }
    }

    /**
     * One stored request; fileName is relative to LOG_DIR and is used to recheck and delete the
     * file after sending.
     */
    static class OfflineLog {
        String url;
        String params;
        String fileName;

        OfflineLog(String fileName, String url, String params) {
            this.fileName = fileName;
            this.url = url;
            this.params = params;
        }
    }
}
