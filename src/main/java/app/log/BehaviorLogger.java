/*
 * Builds behavior and funnel statistics messages as pipe-separated "KEY:value" strings and hands
 * each one to AppLogger.checkWithCode, tagged with one of two type strings taken from
 * FeeSettings.FeeKind. Callers build a source path with join, pass it as psrc, and the full
 * behavior method drops messages whose path is empty or malformed. The int and String constants
 * are the action codes and action types callers pass in. Every method is static and keeps no state
 * apart from the two type strings set once at class load. The methods at the end are alternate
 * entry points that delegate to the main ones.
 */
package app.log;

import android.text.TextUtils;

/**
 * 行为统计日志
 */
public class BehaviorLogger {
    public static final int ACTION_CODE_1 = 1;
    public static final int ACTION_CODE_2 = 2;
    public static final int ACTION_CODE_3 = 3;
    public static final int ACTION_CODE_4 = 4;
    public static final int ACTION_CODE_5 = 5;
    public static final int ACTION_CODE_6 = 6;
    public static final int ACTION_CODE_7 = 7;
    public static final int ACTION_CODE_8 = 8;
    public static final int ACTION_CODE_9 = 9;
    public static final int ACTION_CODE_10 = 10;
    public static final int ACTION_CODE_11 = 11;
    public static final int ACTION_CODE_12 = 12;
    public static final int ACTION_CODE_13 = 13;
    public static final int ACTION_CODE_14 = 14;
    public static final int ACTION_CODE_15 = 15;
    public static final int ACTION_CODE_16 = 16;
    public static final int ACTION_CODE_17 = 17;
    public static final int ACTION_CODE_18 = 18;
    public static final int ACTION_CODE_19 = 19;
    public static final int ACTION_CODE_20 = 20;
    public static final int ACTION_CODE_21 = 21;
    public static final int ACTION_CODE_22 = 22;
    public static final int ACTION_CODE_23 = 23;
    public static final int ACTION_CODE_24 = 24;
    public static final int ACTION_CODE_25 = 25;
    public static final int ACTION_CODE_26 = 26;
    public static final int ACTION_CODE_27 = 27;
    public static final int ACTION_CODE_28 = 28;
    public static final int ACTION_CODE_123 = 123;
    public static final int ACTION_CODE_124 = 124;
    public static final int ACTION_CODE_125 = 125;
    public static final int ACTION_CODE_126 = 126;
    public static final int ACTION_CODE_MINUS_1 = -1;

    // 行为类型
    public static final String ACTION_CLICK = "CLICK";//单击
    public static final String ACTION_COLLECT = "COLLECT";//收藏
    public static final String ACTION_SHARE = "SHARE";//分享
    public static final String ACTION_COMMENT = "COMMENT";//评论

    public static final String ACTION_PLAY = "PLAY";//播放
    public static final String ACTION_DOWNLOAD = "DOWNLOAD";//下载
    public static final String ACTION_PLAY_ALL = "PLAY_ALL";//全部播放
    public static final String ACTION_SELECT_ALL = "SELECT_ALL";//全选
    public static final String ACTION_ADD_TO = "ADD_TO";//添加到

    public static final String ACTION_SIMILAR = "SIMILAR";//相似歌曲
    public static final String ACTION_SONG_ALBUM = "SONG_ALBUM";//歌曲专辑
    public static final String ACTION_SONG_SINGER = "SONG_SINGER";//歌手
    public static final String ACTION_LIKE = "LIKE";//喜欢
    public static final String ACTION_ONLINE = "ONLINE";//在线
    public static final String ACTION_SONG_DETAIL = "SONG_DETAIL";//歌曲详情
    public static final String ACTION_SET_RING = "SET_RING";//设为铃声
    public static final String ACTION_ADD_TO_LIST = "ADDTOLIST";//添加到列表
    public static final String ACTION_NEXT_PLAY = "NEXT_PLAY";//下一首播放
    public static final String ACTION_CONCERN = "CONCERN";//关注


    public static final String ACTION_SINGER_FANS = "SINGER_FANS";//歌手关注
    public static final String ACTION_MV = "MV";
    public static final String ACTION_NO_LIKE = "NO_LIKE";//不喜欢
    public static final String ACTION_SINGLE_PAY = "SINGLE_PAY";
    public static final String ACTION_KSONG = "KSONG";//k歌
    public static final String ACTION_MINI_PLAY_PAUSE = "MINI_PLAY_PAUSE";//mini播放界面暂停
    public static final String ACTION_MINI_PLAY_NEXT = "MINI_PLAY_NEXT";//mini播放界面下一首
    public static final String ACTION_MINI_CUR_LIST = "MINI_CUR_LIST ";//显示mini播放界面当前列表
    public static final String ACTION_SHOW = "SHOW";//显示
    public static final String ACTION_SHOW_MUSIC = "SHOW_MUSIC";
    public static final String ACTION_LOGIN_PAGE = "LOGIN_PAGE";//登录页面

    /**
     * Set once at class load from the enum's toString. Operation-statistics messages go out under
     * the first type, funnel messages under the second.
     */
    private static final String OPERATION_STATISTICS_TYPE = FeeSettings.FeeKind.OPERATION_STATISTICS.toString();
    private static final String DDLOG_TYPE = FeeSettings.FeeKind.DDLOG.toString();

    /**
     * Joins the parts with "->" between them, with no separator at either end: ("a","b","c") gives
     * "a->b->c", one part gives that part, and no parts give "". A null part is appended as
     * "null", so join(null,"x") gives "null->x", which logBehaviorFull then rejects.
     */
    public static String join(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            builder.append(strings[i]);
            if (i != strings.length - 1) {
                builder.append("->");
            }
        }
        return builder.toString();
    }

    /**
     * 记录漏斗(LOUDOU)日志
     */
    public static void logDdlog(String resid, String psrc) {
        // Produces "LOUDOU:<resid>" or, when psrc is non-empty, "LOUDOU:<resid>|<psrc>". A null
        // resid is appended as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("LOUDOU:");
        sb.append(resid);
        if (!TextUtils.isEmpty(psrc)) {
            sb.append("|");
            sb.append(psrc);
        }

        AppLogger.checkWithCode(DDLOG_TYPE, sb.toString(), 0);
    }

    /**
     * Sends only "RES_BEHAVIOR:<actionType>", with none of the category, path or resource fields
     * that logBehaviorFull adds.
     */
    public static void logResBehavior(String actionType) {
        AppLogger.checkWithCode(OPERATION_STATISTICS_TYPE, "RES_BEHAVIOR:" + actionType, 0);
    }

    public static void logBehavior(String actionType, int resCategory, String psrc, long resId, String resName, String resUrl) {
        // Passes an empty clickFrom so CLICK_FROM is left out, and -1 as stId, which appears only
        // when psrc has the category prefix checked in logBehaviorFull.
        logBehaviorFull(actionType, resCategory, psrc, resId, resName, resUrl, "", -1);
    }

    public static void logBehaviorWithTime(String actionType, int resCategory, String psrc, long resId,
                                           String resName, String resUrl, long stId) {
        // Same as logBehavior, but forwards a caller-supplied stId. It only shows up in the
        // message for psrc values with the category prefix.
        logBehaviorFull(actionType, resCategory, psrc, resId, resName, resUrl, "", stId);
    }


    public static void logBehaviorFull(String actionType, int resCategory, String psrc, long resId,
                                       String resName, String resUrl, String clickFrom, long stId) {
        // Silently drops the event when the path is empty or null, starts with "->" (a join whose
        // first part was empty), starts with "null->" (a join whose first part was null), or
        // contains the segment checked last anywhere in the path.
        if (TextUtils.isEmpty(psrc) || psrc.startsWith("->") || psrc.startsWith("null->") || psrc.contains("相似歌曲->")) {
            return;
        }

        // Fixed field order, for example
        // "RES_BEHAVIOR:PLAY|RES_CATEGORY:1|PSRC:a->b|RES_ID:42|RES_NAME:n|RES_URL:u". Null names
        // or URLs appear as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("RES_BEHAVIOR:");
        sb.append(actionType);
        sb.append("|RES_CATEGORY:");
        sb.append(resCategory);
        sb.append("|PSRC:");
        sb.append(psrc);
        sb.append("|RES_ID:");
        sb.append(resId);
        sb.append("|RES_NAME:");
        sb.append(resName);
        sb.append("|RES_URL:");
        sb.append(resUrl);
        // Only paths under this prefix get the PRISCS:1 flag and the ST_ID field, so for other
        // paths stId is ignored.
        if (psrc.startsWith("乐库->推荐->分类")) {
            sb.append("|PRISCS:1");
            sb.append("|ST_ID:");
            sb.append(stId);
        }

        // CLICK_FROM is appended last and only when non-empty, so the simpler overloads never
        // produce it.
        if (!TextUtils.isEmpty(clickFrom)) {
            sb.append("|CLICK_FROM:");
            sb.append(clickFrom);
        }
        String msg = sb.toString();
        AppLogger.checkWithCode(OPERATION_STATISTICS_TYPE, msg, 0);
    }

    // Other names the callers use for the methods above.
    public static String buildPath(String... strings) {
        return join(strings);
    }

    /**
     * The two log overloads differ by parameter count and go to different streams. The
     * two-argument form writes a funnel message, and the six-argument form writes a full behavior
     * message.
     */
    public static void log(String resid, String psrc) {
        logDdlog(resid, psrc);
    }

    public static void logSwitch(String actionType) {
        logResBehavior(actionType);
    }

    public static void log(String actionType, int resCategory, String psrc, long resId, String resName, String resUrl) {
        logBehavior(actionType, resCategory, psrc, resId, resName, resUrl);
    }

    public static void sendLog(String actionType, int resCategory, String psrc, long resId, String resName, String resUrl) {
        logBehavior(actionType, resCategory, psrc, resId, resName, resUrl);
    }

    public static void sendOperationLog(String actionType, int resCategory, String psrc, long resId, String resName, String resUrl) {
        logBehavior(actionType, resCategory, psrc, resId, resName, resUrl);
    }
}
