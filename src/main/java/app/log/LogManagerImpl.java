/*
 * Records client log lines to a per-process file and builds pipe-delimited report records that are
 * posted, queued on a LogSender, or saved offline. init must run first: it rotates a finished
 * act.log into act.log.out, opens an appending file logger and starts the sender, and logRealMsg
 * returns false until the sender exists. logWithCode, logServiceLevel and saveOfflineLog all end
 * in logRealMsg, which applies a daily count cap kept in ConfigStore, assembles the record with
 * buildLogString and then dispatches it. logInfo and logAction write straight to the file, and
 * sendClientLog uploads the rotated out file when FeeSettings permits.
 */
package app.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponseHandler;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DeviceIdUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.ResourceReleaser;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.crypt.CryptoUtils;
import cn.zenrevik.ui.settings.FeedbackFragment;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import app.database.LogDatabase;
import app.log.FeeSettings.FeeKind;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.vip.charge.ChargeSwitch;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Each instance owns one file logger, one LogSender and one observer, while file paths come from
 * the static processSuffix shared by the whole process.
 */
public final class LogManagerImpl {

    // 日志文件名
    private final static String ACT_LOG_FILE_NAME = "act.log";
    /**
     * Rotated copy of act.log that sendClientLog uploads; checkRenameLogFile produces it by
     * renaming.
     */
    private final static String ACT_LOG_OUT_FILE_NAME = "act.log.out";

    private static final String SERVICE_LEVEL_LOG_OUT_FILE_NAME = "servicelevel.log.out";
    private static final String FEATURE_LOG_OUT_FILE_NAME = "feature.log.out";

    private static final String TAG3 = "LogMgrImpl";

    /**
     * Stays null until initLogger opens the file handler, and writeToLogger returns false while it
     * is null.
     */
    private Logger logger = null;
    public static final String OFFLINE_LOG_NAME = "offlineLog";
    public static final int DEFAULT_CODE = 0;
    private LogSenderObserver logObserver = null;
    private LogSender logSender = null;
    /**
     * Shared by every buildLogString call; SimpleDateFormat is not thread-safe, so formatting
     * happens only inside synchronized (date).
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z");
    Date date = new Date();

    /**
     * Empty for any process not listed below, so the files are then named ".act.log" and
     * ".act.log.out" in the log directory.
     */
    private static String processSuffix = "";

    static {
        // Runs once at class load, so every instance in a process uses the same file names.
        String processName = PackageUtils.getCurrentProcessName();
        if ("cn.zenrevik.ixrovik".equals(processName) || "cn.zenrevik.ixrovik:service".equals(processName)
                || "cn.zenrevik.ixrovik:show".equals(processName)
                || "cn.zenrevik.ixrovik:gameweb".equals(processName)
                || "cn.zenrevik.ixrovik:pushservice".equals(processName)) {
            // Example: "cn.zenrevik.ixrovik:service" becomes "cn.zenrevik.ixrovik.service", so the out
            // file is dir + "cn.zenrevik.ixrovik.service.act.log.out".
            processSuffix = processName.replace(":", ".");
        }
    }

    /**
     * Only acts when FeeSettings.canUploadToday is true and act.log is non-empty. An existing out
     * file blocks the rename, so new lines keep appending to act.log, unless getLogAgeDays exceeds
     * 7, in which case the pending out file is deleted first. init calls this before initLogger,
     * so after a rename the file handler starts a new act.log.
     */
    private synchronized void checkRenameLogFile() {
        if (FeeSettings.canUploadToday()) {
            AppLogger.logToDebugFile(TAG3, "[checkRenameLogFile] can rename");

            File actLogOutFile = new File(AppPathProvider.getDir(10) + processSuffix + "."
                    + ACT_LOG_OUT_FILE_NAME);//act.log.out
            File actLogFile = new File(AppPathProvider.getDir(10) + processSuffix + "."
                    + ACT_LOG_FILE_NAME);//act.log

            //如果生成了act.log文件
            if (actLogFile.exists() && actLogFile.length() > 0) {
                //超过7天时删除已有的act.log.out
                if (FeeSettings.getLogAgeDays() > 7 && actLogOutFile.exists()) {
                    actLogOutFile.delete();
                    AppLogger.logToDebugFile(TAG3, "[checkRenameLogFile] delete existing file");
                }

                //如果没有生成act.log.out文件但是已经生成了act.log文件，重命名act.log为act.log.out
                if (!actLogOutFile.exists()) {
                    // The rename result is not checked; the debug line below is written either
                    // way.
                    actLogFile.renameTo(actLogOutFile);
                    AppLogger.logToDebugFile(TAG3, "[checkRenameLogFile] rename client-log file");
                }
            }
        }
    }

    /**
     * 初始化日志记录器
     */
    private synchronized void initLogger() {
        // A failed FileHandler leaves logger null, so a later call tries again.
        if (logger != null) {// 防重复条件
            return;
        }

        // 拼上进程名，避免不同进程把日志覆盖了
        android.os.Process.myPid();
        // pName only feeds the console message below; file naming uses processSuffix from the
        // static block.
        String pName = "";
        String processName = PackageUtils.getCurrentProcessName();
        if ("cn.zenrevik.ixrovik".equals(processName) || "cn.zenrevik.ixrovik:service".equals(processName)
                || "cn.zenrevik.ixrovik:show".equals(processName)
                || "cn.zenrevik.ixrovik:gameweb".equals(processName)
                || "cn.zenrevik.ixrovik:pushservice".equals(processName)) {
            pName = processName;
        }
        Log.e("show", "log process = " + pName);

        // Example: dir + "cn.zenrevik.ixrovik.service.act.log"; for any other process it is dir +
        // ".act.log".
        String fileName = AppPathProvider.getDir(10) + processSuffix + "." + ACT_LOG_FILE_NAME;

        FileHandler fileHandler = null;
        try {

            // If append is set to true, then bytes will be written to the end of the file rather
            // than the beginning.
            fileHandler = new FileHandler(fileName, true);
            // Records are written to the file in GBK.
            fileHandler.setEncoding("GBK");
        } catch (IOException e) {
            // On failure logger stays null, so logInfo and logAction then return false.
            AppLogger.logThrowable(TAG3, e);
        }
        if (fileHandler != null) {
            // Logger.getLogger returns the same Logger object for a given name within the process.
            logger = Logger.getLogger(LogManagerImpl.class.getName());
            // ALL lets the INFO records from writeToLogger through as well as any FINE records.
            logger.setLevel(Level.ALL);
            fileHandler.setFormatter(new LogFormatter());
            logger.addHandler(fileHandler);
        }
    }

    /**
     * FINE records are written as the bare message; every other level gets "[deviceId][MM-dd
     * HH:mm:ss.ms]:" before it. The Calendar is static, so all formatter instances share it.
     */
    static class LogFormatter extends Formatter {
        private static Calendar calendar = Calendar.getInstance();

        /**
         * Zero-pads to two digits: 7 becomes "07" and 12 stays "12". It returns the builder so
         * calls can be chained.
         */
        private StringBuilder appendPadded(StringBuilder b, int num) {
            if (num < 10)
                b.append("0");

            b.append(num);

            return b;
        }

        @Override
        public String format(LogRecord record) {
            // writeToLogger logs at INFO, so this branch only applies to records logged at FINE.
            if (record.getLevel() == Level.FINE) {
                return record.getMessage() + "\n";
            }

            calendar.setTimeInMillis(record.getMillis());

            StringBuilder builder = new StringBuilder(1 * 1024);

            builder.append("[");
            builder.append(DisplayUtils.deviceId);
            builder.append("]");

            builder.append("[");
            // Calendar.MONTH is zero-based, so January (0) prints as "01".
            appendPadded(builder, calendar.get(Calendar.MONTH) + 1).append("-");
            appendPadded(builder, calendar.get(Calendar.DAY_OF_MONTH)).append(" ");
            appendPadded(builder, calendar.get(Calendar.HOUR_OF_DAY)).append(":");
            appendPadded(builder, calendar.get(Calendar.MINUTE)).append(":");
            appendPadded(builder, calendar.get(Calendar.SECOND));
            int ml = calendar.get(Calendar.MILLISECOND);
            // Milliseconds are not zero-padded; trailing spaces keep the width instead: 5 gives
            // ".5  ", 42 gives ".42 ", 123 gives ".123".
            builder.append(".").append(ml);
            if (ml < 10) {
                builder.append("  ");
            } else if (ml < 100) {
                builder.append(" ");
            }
            builder.append("]");

            builder.append(":").append(record.getMessage()).append("\n");
            return builder.toString();
        }
    }

    /**
     * @param act 日志类型(ACT)
     * @param err 错误(ERR)
     * @param info 额外参数
     * @return 总日志
     */
    @SuppressLint("SimpleDateFormat")
    private StringBuilder buildLogString(String act, String err, String info, int subErr) {
        // A null result makes logRealMsg report "format error" and return false. Note that
        // logRealMsg passes its send type as act and its protocol as err.
        if (TextUtils.isEmpty(act) || TextUtils.isEmpty(err)) {
            return null;
        }

        // With a null or empty info, the trailing extra segment is left off.
        info = (info == null) ? "" : info;

        String time = null;
        synchronized (date) {
            date.setTime(System.currentTimeMillis());
            time = dateFormat.format(date);
        }

        // The background task writes into this holder; until it does, userId is 0 and isBkVip is
        // false.
        final UserState us = new UserState();
        ObserverCenter.getInstance().runInBackground(new ObserverCenter.Task2() {

            @Override
            public void call() {
                us.userId = UserManager.getUserInfoMgr().getCurrentUserId();
                us.isBkVip = ChargeSwitch.isBkVip();
            }
        });
        // Q36 comes from app config, and the fixed string is used when no value is stored.
        String que36 = ConfigStore.getString("appconfig", "key_ostar_q36",
                "f2ce3c2ef68ddfd1b2bea7ed00001f314716");

        StringBuilder logMsg = new StringBuilder(4 * 1024);

        // Every record has the form "2%09<SRC:...|ACT:...|ERR:...|...>", closed by the ">"
        // appended at the end, with each field written as "|KEY:value".
        logMsg.append("2%09<SRC:");

        logMsg.append(AppInfo2.playerApkPrefix);

        logMsg.append("|ACT:");// ACT
        logMsg.append(act);
        logMsg.append("|PROD:");// PROD
        logMsg.append("kwplayer");

        logMsg.append("|VER:");
        logMsg.append(AppInfo2.versionName);

        logMsg.append("|PLAT:");
        logMsg.append("ar");

        logMsg.append("|FROM:");
        logMsg.append(AppInfo2.apkName);

        logMsg.append("|BKFROM:");
        logMsg.append(AppInfo2.bookApkName);

        logMsg.append("|OLDFROM:");
        logMsg.append(AppInfo2.firstInstallSource);

        logMsg.append("|{");
        logMsg.append(AppInfo2.apkName);
        logMsg.append("}");

        // ERR carries logRealMsg's protocol, which may end in "TO" or have been replaced by
        // "EXLIMIT".
        logMsg.append("|ERR:");
        logMsg.append(err);

        logMsg.append("|SUBERR:");
        logMsg.append(subErr);

        logMsg.append("|UI:");// ui
        // Whenever userId is not positive, the stored current_login_uid is used, defaulting to
        // "0".
        logMsg.append(us.userId > 0 ? us.userId : ConfigStore.getString("", "current_login_uid", "0"));// uid

        logMsg.append("|ISBKVIP:");// isVIP
        logMsg.append(us.isBkVip ? 1 : 0);

        logMsg.append("|UDID:");
        logMsg.append(DeviceIdUtils.getUdid());

        logMsg.append("|UNIQUEID:");
        logMsg.append(DeviceIdUtils.getUniqueId());

        logMsg.append("|DEVID:");
        logMsg.append(DisplayUtils.deviceId);

        logMsg.append("|ANDROID_ID:");
        logMsg.append(DisplayUtils.getAndroidId());

        logMsg.append("|OAID:");
        logMsg.append(DisplayUtils.getOaid());

        logMsg.append("|U:");
        logMsg.append(AppInfo2.getAppUid());


        logMsg.append("|IMEI:");// IMEI
        logMsg.append(DisplayUtils.deviceId);

        logMsg.append("|UUID:");// UUID
        logMsg.append(DisplayUtils.getUuid());

        logMsg.append("|Q36:");// Q36
        logMsg.append(que36);

        logMsg.append("|DEV:");// DEV
        logMsg.append(Build.MANUFACTURER).append(" ").append(DeviceInfoMonitor.getModel())
                .append(" ").append(Build.DEVICE);

        logMsg.append("|OSV:");// OSV
        logMsg.append(Build.VERSION.RELEASE);

        logMsg.append("|NE_TYPE:");// NE_TYPE
        logMsg.append(NetworkStateUtil.getNetworkType());

        logMsg.append("|WIFI_ONLY:");// WIFI_ONLY
        logMsg.append(false);

        logMsg.append("|CT:");// CT
        logMsg.append(time);

        logMsg.append("|CIP:");// CIP
        logMsg.append(AppInfo2.clientIp);

        logMsg.append("|LOG_TYPE:");// LOG_TYPE
        logMsg.append("IXROVIK_LOG");

        logMsg.append("|LSTYPE:");
        logMsg.append("kwbook");

        logMsg.append("|MEM:");// mem
        logMsg.append(DisplayUtils.getMemInfo());

        logMsg.append("|OFFLN:");// OFF
        logMsg.append(0);

        logMsg.append("|GPS:");// GPS
        // Coordinates are written as "lat;lon", or "0;0" when no last location is returned.
        ResourceReleaser.LocationInfo loc = ResourceReleaser.getLastLocation(null);
        if (loc != null) {
            logMsg.append(loc.latitude).append(";").append(loc.longitude);
        } else {
            logMsg.append("0;0");
        }

        if (!TextUtils.isEmpty(info)) {
            logMsg.append("|");
            // Newlines become "@" so each record stays on one line: "a\nb" is written as "a@b".
            logMsg.append(info.replace("\n", "@"));
        }
        logMsg.append(">");

        return logMsg;
    }

    /**
     * Synchronized with initLogger on the same instance, so a write never runs while the logger is
     * being set up.
     */
    private synchronized boolean writeToLogger(String logMsg) {
        if (logger == null || TextUtils.isEmpty(logMsg)) {
            return false;
        }
        logger.info(logMsg);
        return true;
    }

    /**
     * 记录日志到文件
     *
     * @param protocol 记录的日志类型：这里上传日志的ALIAS
     * @param msg 记录的内容
     * @param code 状态码
     */
    private boolean logMessage(String protocol, String msg, int subErr, int code) {
        // isSave is false here, so the record is sent or queued at once, or saved offline when
        // there is no network.
        return logRealMsg(protocol, msg, subErr, code, false);
    }

    /**
     * 记录日志到文件
     *
     * @param protocol 记录的日志类型
     * @param msg 记录的内容
     * @param code 状态码
     * @param isSave 是否保存为离线日志
     */
    private boolean logRealMsg(String protocol, String msg, int subErr, int code, boolean isSave) {// 真正记录日志的地方
        if (TextUtils.isEmpty(protocol)) {
            if (AppLogger.isEnabled()) {
                AppLogger.printTagged("LogMgrImpl", "[logRealMsg] bad params");
            }
            return false;
        }

        if (msg == null) {
            msg = "";
        }

        // Only init assigns logSender, so every call made before init fails here.
        if (logSender == null) {
            if (AppLogger.isEnabled()) {
                AppLogger.printTagged("LogMgrImpl", "[logRealMsg] log sender has not been prepared");
            }
            return false;
        }

        String protocolSend = protocol;
        // logs is the daily cap, 30 unless ERROR_LOG_COUNT is configured.
        long logs = ConfigStore.getLong("appconfig", "ERROR_LOG_COUNT", 30);//最多记录条数

        long logCount = 0;

        if (code != 0) {
            logCount = ConfigStore.getLong("appconfig", "error_log_num", 0);
        } else {
            logCount = ConfigStore.getLong("appconfig", "error_log_num", 0);
        }

        // Sub-errors 0, 2, 3, 4, 5, 101, 404 and 903 are never promoted to ERROR_LOG; any other
        // value can be, when FeeSettings.isAllowed accepts the protocol.
        if (subErr != 0 && subErr != 2 && subErr != 3 && subErr != 4 && subErr != 903
                && subErr != 404 && subErr != 5 && subErr != 101
                && FeeSettings.isAllowed(protocol)) {

            // Both branches reset the stored count and stamp error_log_last_time once 24 hours
            // have passed since the last stamp, before the cap is checked.
            if (code != 0) { //如果不是0码
                long lastTime = ConfigStore.getLong("appconfig",
                        "error_log_last_time", 0);//上一次记录的时间
                if (System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000) { //距上次记录已超过24小时
                    ConfigStore.putLong("appconfig", "error_log_num", 0l, false);
                    ConfigStore.putLong("appconfig", "error_log_last_time",
                            System.currentTimeMillis(), false);
                    logCount = 0;
                }
            } else {

                long lastTime = ConfigStore.getLong("appconfig",
                        "error_log_last_time", 0);//上一次记录的时间
                if (System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000) { //距上次记录已超过24小时
                    ConfigStore.putLong("appconfig", "error_log_num", 0l, false);
                    ConfigStore.putLong("appconfig", "error_log_last_time",
                            System.currentTimeMillis(), false);
                    logCount = 0;
                }
            }

            // With the default cap of 30, a stored count of 30 still sends as ERROR_LOG (<=),
            // while a count of 31 keeps the caller's protocol as the send type.
            if (logCount <= logs) { //未超过上限时按ERROR_LOG记录
                if (code != 0) {
                    protocolSend = FeeKind.ERROR_LOG.name();
                } else {
                    protocolSend = FeeKind.ERROR_LOG.name();
                }
            }
        }

        // Gated on the send type, so either the promoted ERROR_LOG or the original protocol must
        // pass isLogTypeAllowed.
        if (FeeSettings.isLogTypeAllowed(protocolSend)) {
            // Example: protocol "PLAY" with subErr 999 becomes ERR "PLAYTO".
            if (subErr == 999) {
                protocol += "TO";
            }
            // The counter only advances when code is 0 and the send type is allowed. Once past the
            // cap, the message becomes "LIMIT:30" (with the default) and ERR becomes "EXLIMIT",
            // which overwrites any "TO" suffix. error_log_last_time is stamped on the first such
            // call, and the count resets 24 hours after the last stamp.
            if (code == 0) {
                if (System.currentTimeMillis() - ConfigStore.getLong("appconfig",
                        "error_log_last_time", 0) >= 24 * 60 * 60 * 1000) {
                    ConfigStore.putLong("appconfig", "error_log_last_time",
                            System.currentTimeMillis(), false);
                    logCount = 0;
                }
                // The count is stored before the over-cap test. With cap 30, the call that reads
                // 31 stores 32, stamps the time and is the first rewritten to "LIMIT:30".
                ConfigStore.putLong("appconfig", "error_log_num", logCount + 1, false);
                if (logCount > logs) {//超过上限
                    if (logCount == logs + 1) {
                        ConfigStore.putLong("appconfig", "error_log_last_time",
                                System.currentTimeMillis(), false);
                    }
                    msg = "LIMIT:" + logs;
                    protocol = "EXLIMIT";
                }
            }
        }
        // The send type becomes the ACT field and the possibly rewritten protocol becomes the ERR
        // field.
        StringBuilder logMsg = buildLogString(protocolSend, protocol, msg, subErr);
        if (null == logMsg) {
            if (AppLogger.isEnabled()) {
                AppLogger.logInfo(TAG3, "[logRealMsg] format error");
            }
            return false;
        }

        // The text is copied out before the builder is cleared, so logContent is unaffected by
        // setLength(0).
        final String logContent = logMsg.toString();
        logMsg.setLength(0);

        AppLogger.isEnabled();

        // Comes from saveOfflineLog: the record is stored offline whatever the network state, and
        // the call returns true.
        if (isSave) {// 保存为离线日志
            AppLogger.logToDebugFile("OfflineLogger", "isSave is true saveToOfflineLog="
                    + logContent);

            OfflineLogger.saveOfflineLog(logContent);
            return true;
        } else { // 立即上传日志
            if (NetworkStateUtil.isNetworkAvailable()) {
                // These three kinds are posted directly: send type PLAY_XC, or ERR PLAY_XC_ERR or
                // ENTER_ROOM. The body is CryptoUtils-encoded as utf-8 and posted uncompressed,
                // and true is returned without inspecting any response.
                if (protocolSend.equals(FeeKind.PLAY_XC.name())
                        || protocol.equals(FeeKind.PLAY_XC_ERR.name())
                            || protocol.equals(FeeKind.ENTER_ROOM.name())) {

                    String data = CryptoUtils.encode(logContent, "utf-8", null);

                    final String url = UrlManager.getLogUrl();

                    HttpRequest request = new HttpRequest();
                    request.setCompress(false);
                    request.post(url, new HttpResponseHandler(), data.getBytes());
                    AppLogger.logToDebugFile("show", "log send ok");
                    return true;

                } else {//其他
                    // Every other record goes to the sender's default queue, and its boolean
                    // result is returned.
                    return logSender.enqueueLogDefault(logContent, false);
                }
            } else { // 网络不可用
                // Without a network, ERROR_LOG records are dropped and the rest are saved offline;
                // false is returned in both cases.
                if (!FeeKind.ERROR_LOG.name().equals(protocolSend)) {
                    AppLogger.logToDebugFile("OfflineLogger",
                            "network not available, saveToOfflineLog=" + logContent);
                    OfflineLogger.saveOfflineLog(logContent);
                }
                return false;
            }
        }
    }

    /**
     * 网络可用时发送日志
     */
    public boolean sendLog(String sendStr, int code) {
        // The caller's string goes to the sender unchanged, skipping buildLogString and the daily
        // cap; false is returned when there is no network.
        if (NetworkStateUtil.isNetworkAvailable()) {
            return logSender.enqueueLog(sendStr, true, code);
        }
        return false;
    }

    /**
     * Builds a TIP/SIP/.../DES field string from the HTTP result and optional track, maps httpCode
     * to a sub-error and logs it through logWithCode. It returns false when source is empty or hr
     * is null.
     */
    public boolean logServiceLevel(String source, HttpResult hr, Music music) {
        if (TextUtils.isEmpty(source) || hr == null) {
            return false;
        }

        StringBuilder sb = new StringBuilder(1024);

        sb.append("TIP:").append(hr.tip);
        sb.append("|SIP:").append(hr.sip);
        sb.append("|PROXY:").append(hr.proxy);
        sb.append("|SERVER:").append(hr.sip);
        sb.append("|SIZE:");
        sb.append("|DURATION:").append(hr.duration);
        sb.append(",").append(hr.durationExtra);
        sb.append("|CANCEL:");
        sb.append("|REH:");
        sb.append("|HTTPCODE:").append(hr.httpCode);
        sb.append("|URL:").append(hr.url);
        sb.append("|RESUBERR:").append(hr.errorMessage);
        sb.append("|REDURATION:");
        sb.append("|NA:").append(music == null ? "" : music.name);
        sb.append("|AR:").append(music == null ? "" : music.artist);
        sb.append("|AL:").append(music == null ? "" : music.album);
        sb.append("|RID:").append(music == null ? "-1" : music.rid);
        sb.append("|EXTRA:");
        sb.append("|DES:").append(hr.errorMessage);

        if (AppLogger.isEnabled()) {
            AppLogger.logToDebugFile(TAG3, "[logRealMsg] servicelevel hr.code=" + hr.httpCode);
        }

        // httpCode 0 maps to 6, 404 stays 404, any other 400–599 maps to 99, and the rest,
        // negatives included, map to 0. A 503 therefore yields 99, which may be promoted to
        // ERROR_LOG, while 404 never is.
        int code = 0;
        if (hr.httpCode >= 0) {
            if (hr.httpCode == 0) {
                code = 6;
            } else if (hr.httpCode == 404) {
                code = 404;
            } else if (hr.httpCode >= 400 && hr.httpCode < 600) {
                code = 99;
            } else {
                code = 0;
            }
        }

        return logWithCode(source, sb.toString(), code);
    }

    /**
     * 记录日志到文件
     *
     * @param protocol 记录的日志类型
     * @param msg 记录的内容
     * @param subErr 状态码,错误码
     */
    public boolean logWithCode(String protocol, String msg, int subErr) {
        // code is always 0 here, so each allowed call advances the daily counter in logRealMsg.
        return logMessage(protocol, msg, subErr, 0);
    }

    /**
     * 直接写入日志文件
     */
    public boolean logInfo(String format) {
        // Written at INFO, so the formatter adds the device and time prefix.
        if (TextUtils.isEmpty(format)) {
            return false;
        }
        return writeToLogger(format);
    }

    public boolean logAction(String actName, String actMsg) {
        if (TextUtils.isEmpty(actName) || TextUtils.isEmpty(actMsg)) {
            return false;
        }
        StringBuilder sbBuilder = new StringBuilder(1024);
        // Example: logAction("login", "ok") writes "|ACT:login|ok" after the formatter prefix.
        sbBuilder.append("|ACT:").append(actName).append("|").append(actMsg);
        return writeToLogger(sbBuilder.toString());
    }

    /**
     * 初始化
     */
    public void init() {
        // 检查日志是否需要转换
        checkRenameLogFile();

        // 初始化记录器用于记录日志到文件
        initLogger();

        // 初始化日志作为网络发送的部分
        if (logSender == null) {
            // The sender is created once per instance; later init calls reuse it, and
            // ensureStarted runs on each call.
            logSender = new LogSender();
        }
        logSender.ensureStarted();

        // release later removes whichever observer this field holds; registration itself is posted
        // to the main thread.
        logObserver = new LogSenderObserver();
        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {

            @Override
            public void call() {
                ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_LOGSENDER,
                        logObserver);
            }
        });
    }

    /**
     * 取消观察者
     */
    public void release() {
        // Only the observer is detached here; logger and logSender are left as they are.
        if (logObserver != null) {
            ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_LOGSENDER,
                    logObserver);
            logObserver = null;
        }
    }

    /**
     * Mutable holder so the anonymous background task can write into a final local in
     * buildLogString.
     */
    private class UserState {

        public int userId;
        public boolean isBkVip;
    }

    /**
     * 保存离线日志
     *
     * @param protocol 记录的日志类型
     * @param message 记录的日志内容
     * @param code 状态码
     */
    public boolean saveOfflineLog(String protocol, String message, int code) {
        // The arguments are shifted: code is passed as subErr and 0 as code. saveOfflineLog("X",
        // "m", 7) therefore logs SUBERR 7 and takes the counting path for code 0.
        return logRealMsg(protocol, message, code, 0, true);
    }

    /**
     * 发送客户端日志
     */
    public boolean sendClientLog() {
        // Four checks run in turn: a sender must exist, act.log.out must be non-empty, and
        // FeeSettings must allow an upload today.
        if (logSender == null) {
            AppLogger.logToDebugFile(TAG3, "[sendClientLog] sender is null");
            return false;
        }

        File outFile = new File(AppPathProvider.getDir(10) + processSuffix + "."
                + ACT_LOG_OUT_FILE_NAME);
        if (!outFile.exists() || outFile.length() == 0) {
            AppLogger.logToDebugFile(TAG3, "[sendClientLog] file not exists or empty");
            return false;
        }

        if (!FeeSettings.canUploadToday()) {
            AppLogger.logToDebugFile(TAG3, "[sendClientLog] has send client log in one day");
            return false;
        }

        // The send is marked before the async upload starts, so the window is used up whatever the
        // upload's outcome.
        FeeSettings.markClientLogSent();
        AppLogger.logToDebugFile(TAG3, "[sendClientLog] create thread to send client log");
        return logSender.sendClientLogAsync(outFile);
    }

    /**
     * Both values are read lazily and then cached for the life of the instance.
     */
    private Integer featureLogPercent = null;
    private Boolean featureLogHit = null;

    /**
     * 当前用户是否命中功能日志采样
     */
    public boolean isFeatureLogEnabled() {
        if (featureLogPercent == null) {
            featureLogPercent = ConfigStore.getInt("Log", "feature_log_percent", 100);
        }
        // Values below 2 turn sampling off and 100 turns it on for everyone. Otherwise a numeric
        // uid hits when it divides evenly: with 10, uid 12340 hits and 12341 does not.
        if (featureLogPercent < 2) {
            return false;
        }
        if (featureLogHit == null) {
            if (featureLogPercent == 100) {
                featureLogHit = true;
            } else {
                String uid = AppInfo2.getAppUid();
                if (TextUtils.isEmpty(uid) || !StringUtils.isNumeric(uid)) {
                    // Returns false without caching, so an empty or non-numeric uid is checked
                    // again on the next call.
                    return false;
                }
                int uidInt = Integer.parseInt(uid);
                featureLogHit = (uidInt % featureLogPercent == 0);
            }
        }
        // Returns the cached hit, or false when none has been cached.
        return featureLogHit != null && featureLogHit ? featureLogHit : false;
    }

    /**
     * 发送反馈日志
     */
    public boolean sendFeedbackLog(String sendType, String msg, String appName) {
        // An empty message returns true without sending anything.
        if (TextUtils.isEmpty(msg))
            return true;

        final String clientIp = AppInfo2.clientIp;
        final String str_cp = clientIp == null ? "" : clientIp;

        StringBuilder sb = new StringBuilder(msg);
        // Appends device model, OS version, install source, internal version, client IP, memory,
        // uid and login id in parentheses after the message.
        sb.append("(手机型号:").append(DeviceInfoMonitor.getModel()).append(",系统版本:").append(Build.VERSION.RELEASE)
                .append(",安装源:").append(AppInfo2.apkName).append(",内部版本号:")
                .append(AppInfo2.internalVersion).append(",CIP:").append(str_cp).append(",MEM:")
                .append(DisplayUtils.getMemInfo()).append(",userId:").append(AppInfo2.getAppUid())
                .append(",登录ID:").append(UserManager.getUserInfoMgr().getUserInfo().getLoginId())
                .append(")");

        // 孩子反馈只发送原始内容，其他反馈附带设备信息
        if (FeedbackFragment.FEEDBACK_CHILD.equals(appName)) {
            // Child feedback is sent with the raw message and its appName. Other feedback is first
            // stored in LogDatabase as "sendType|text" and then sent with an empty appName.
            return logSender.sendFeedbackAsync(sendType, msg, appName);
        } else {
            LogDatabase.insert(sendType + "|" + sb.toString());
            return logSender.sendFeedbackAsync(sendType, sb.toString(), "");
        }
    }

}
