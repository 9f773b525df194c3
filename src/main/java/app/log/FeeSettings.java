package app.log;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Log kinds and the rules for sending logs: the client log goes out once a day, and
 * realtime fee logs carry their ACT field to the log observers.
 */
public final class FeeSettings {

    private static final String SECTION = "appconfig";
    private static final String KEY_LAST_SEND_DAY = "client_log_last_send_day";
    private static final String KEY_LAST_UPLOAD_TIME = "client_log_last_upload_time";
    /** Comma separated log kinds that must not be sent. */
    private static final String KEY_BLOCKED_KINDS = "log_blocked_kinds";

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private FeeSettings() {
    }

    /** Kinds of log records (the ACT field). */
    public enum FeeKind {
        PLAY, PLAY_MUSIC, PLAY_STOP, PLAY_ERROR, PLAY_FIRST_MUSIC, PLAY_XC, PLAY_XC_ERR,
        MUSIC_FEE, NORIGHT, DLMUSIC, DOWN_MUSIC, RD_DOWNLOAD_MUSIC, RD_FAVOR_MUSIC, RD_UNFAVOR_MUSIC,
        RD_NORCM, FAVORITE_SONGLIST, HIFI_LOG, DIGEST_QUALITY,
        LIST, LISTPAGE, RECOMMPAGE, RECOMM_APP, BUSINESS_CLICK, CARD_SHARE, LISTEN_KUGOU,
        LOGIN, LOGIN_ERROR, LOGIN_EX, REGISTER, REGISTER_EX, ENTER_ROOM,
        ERROR_LOG, OTHER_O_LOG, DDLOG, OPERATION_STATISTICS, REQUEST_IPDOMAIN, CaiLing_ring
    }

    /** Statistics events. */
    public enum StatEvent {
        LOGIN, NOWPLAY, ADDTODOWN, FAVORITESONG, SHARESONG, SHARE_TYPE, SCANLOCAL, SLEEPMODE,
        BIGSETNEW, ZHUANQU, TEMPAREAICONDLG
    }

    /** Click actions. */
    public enum ActionKind {
        OPEN_MALL_VIP
    }

    /** Fee page types. */
    public enum FeeType {
        OPEN_MALL_VIP
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** True while the client log has not been sent today. */
    public static boolean canUploadToday() {
        return !today().equals(ConfigStore.getString(SECTION, KEY_LAST_SEND_DAY, ""));
    }

    /** Uses up today's client log upload. */
    public static void markClientLogSent() {
        ConfigStore.setString(SECTION, KEY_LAST_SEND_DAY, today(), false);
    }

    /** Records a finished client log upload; the log age counts from here. */
    public static void onClientLogUploaded() {
        ConfigStore.setLong(SECTION, KEY_LAST_UPLOAD_TIME, System.currentTimeMillis(), false);
    }

    /** Whole days since the last client log upload (since the epoch when there was none). */
    public static long getLogAgeDays() {
        long last = ConfigStore.getLong(SECTION, KEY_LAST_UPLOAD_TIME, 0L);
        return (System.currentTimeMillis() - last) / DAY_MS;
    }

    /** Whether an error of this protocol may be sent as ERROR_LOG instead. */
    public static boolean isAllowed(String protocol) {
        return !TextUtils.isEmpty(protocol)
                && !FeeKind.ERROR_LOG.name().equals(protocol)
                && !isFeeLog(protocol);
    }

    /** Whether logs of this kind may be sent at all. */
    public static boolean isLogTypeAllowed(String logType) {
        if (TextUtils.isEmpty(logType)) {
            return false;
        }
        String blocked = ConfigStore.getString(SECTION, KEY_BLOCKED_KINDS, "");
        for (String kind : blocked.split(",")) {
            if (logType.equals(kind.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The ACT field of a fee log record ("ACT:PLAY_MUSIC"), or "" for any other record.
     */
    public static String getFeeInfo(String log) {
        if (TextUtils.isEmpty(log)) {
            return "";
        }
        int start = log.indexOf("|ACT:");
        if (start < 0) {
            return "";
        }
        start++;
        int end = log.indexOf('|', start);
        String act = end < 0 ? log.substring(start) : log.substring(start, end);
        return isFeeLog(act.substring("ACT:".length())) ? act : "";
    }

    private static boolean isFeeLog(String kind) {
        return FeeKind.PLAY_MUSIC.name().equals(kind) || FeeKind.MUSIC_FEE.name().equals(kind)
                || FeeKind.DLMUSIC.name().equals(kind) || FeeKind.DOWN_MUSIC.name().equals(kind);
    }
}
