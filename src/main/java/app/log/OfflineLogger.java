/*
 * Saves log lines into a single cached newline-separated string under the OFFLINE_LOG group, and
 * later replays them through AppLogger.checkLevel. Lines that checkLevel does not accept are
 * cached again, and the entry is deleted once none are left. A replay runs only when the network
 * is available, a non-zero uid is set, the config switch is on and no other replay is in progress,
 * which the static uploading flag tracks.
 */
package app.log;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DebugTrace;
import cn.zenrevik.base.utils.NetworkStateUtil;

import cn.zenrevik.ixrovik.db.CacheManager;

public class OfflineLogger {
    private static final String TAG = "OfflineLogger";

    public static boolean uploading = false;

    private static void writeLog(String s) {
        DebugTrace.write(s);
    }

    // 保存离线日志
    public static void saveOfflineLog(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }

        if (!ConfigStore.getBoolean("Log", "offline_log_on", true)) {
            return;
        }

        String offlineLogs = CacheManager.getInstance().read("OFFLINE_LOG", "offlineLog");
        // The offline marker is switched from 0 to 1, so replayed lines can be told apart from
        // those sent live.
        log = log.replace("|OFFLN:0|", "|OFFLN:1|");

        // The whole stored string is read, extended with a newline and the new line, and written
        // back, so each save rewrites every stored entry.
        String newLogs = log;
        if (!TextUtils.isEmpty(offlineLogs)) {
            newLogs = offlineLogs + "\n" + log;
        }
        CacheManager.getInstance().cache("OFFLINE_LOG", 86400, 7, "offlineLog", newLogs);
    }

    // 批量上传离线日志
    public static void uploadOfflineLogs(String logId) {
        // 没有网络
        if (!NetworkStateUtil.isAvailable()) {
            return;
        }

        // 没有登陆
        String uid = AppInfo2.getAppUid();
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            return;
        }

        if (!ConfigStore.getBoolean("Log", "offline_log_on", true)) {
            return;
        }

        // 上传离线日志中
        if (uploading) {
            return;
        }
        // Every path after this point resets the flag before returning, including the one where
        // nothing is stored.
        uploading = true;

        String logList = CacheManager.getInstance().read("OFFLINE_LOG", "offlineLog");
        if (TextUtils.isEmpty(logList)) {
            uploading = false;
            return;
        }

        writeLog(logId);
        StringBuilder sb = new StringBuilder(1024);
        String[] usefulLogs = logList.split("\\n");
        if (usefulLogs != null && usefulLogs.length > 0) {
            // Lines are passed with a position counting down: three stored lines get 3, 2 and 1,
            // so the last line checked always gets 1.
            int pos = usefulLogs.length;
            for (String log : usefulLogs) {
                boolean ret = AppLogger.checkLevel(log, pos--);
                if (!ret) {
                    sb.append(log).append("\n");
                }
            }
        }

        if (sb.length() != 0) {
            // 删除换行符
            sb.deleteCharAt(sb.length() - 1);
        }

        // Entries checkLevel did not accept are cached again; otherwise the stored entries are deleted.
        if (sb.length() != 0) {
            CacheManager.getInstance().cache("OFFLINE_LOG", 86400, 7, "offlineLog", sb.toString());
        } else {
            CacheManager.getInstance().delete("OFFLINE_LOG", "offlineLog");
        }
        uploading = false;
    }
}
