/*
 * Builds pipe-separated "KEY:value" statistic records for pay-related actions and login steps and
 * sends them all through sendStat to LogUploader under the music-fee kind. Most entry methods
 * first check the event type. They then append the view type and a psrc, which is either passed in
 * explicitly or read by getPsrc/extractPsrc from a Music or the first element of a list. Popup
 * identifiers come either from PayRuleHelper lookups or from fixed PopId values, and some records
 * also get the province and city read from ConfigStore. The methods at the end are alternative
 * names that forward unchanged to these loggers.
 */
package app.vip.charge;

import android.text.TextUtils;

import app.log.FeeSettings;
import app.log.LogUploader;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.BitmapChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费相关操作的数据统计日志记录器
 *
 * <p>集中管理付费行为和登录步骤的埋点数据上报，动态构建埋点参数。
 */
public class PayTrackLogger {
    // ── 付费日志 Key ────────────────────────────────────
    private static final String FEE_TYPE_PREFIX = "FEE_TYPE:";
    /**
     * Every key after the first begins with a pipe, so appending key and value in turn yields
     * records such as FEE_TYPE:OPEN_BTN_SHOW|VIEW_TYPE:SINGLE_DOWNLOAD|PSRC:home; some branches
     * append a key with nothing after it.
     */
    private static final String VIEW_TYPE_PREFIX = "|VIEW_TYPE:";
    private static final String POP_ID_PREFIX = "|POP_ID:";
    private static final String REL_TYPE_PREFIX = "|REL_TYPE:";
    private static final String REL_ID_PREFIX = "|REL_ID:";
    private static final String PSRC_PREFIX = "|PSRC:";
    /**
     * Every record in this class is sent under this fee kind name through sendStat.
     */
    private static final String MUSIC_FEE_NAME = FeeSettings.FeeKind.MUSIC_FEE.toString();
    // ── 登录事件 ────────────────────────────────────

    /** 登录事件类型 */
    public enum LoginEvent {
        CHARGE_CLICK, // 点击充值
        LOGIN_SHOW, // 登录界面显示
        QQ_CLICK, // QQ 登录点击
        WX_CLICK, // 微信登录点击
        SINA_CLICK, // 微博登录点击
        KW_CLICK,
        LOGIN_SUC, // 登录成功
        DOWN_DIALOG_SHOW, // 下载对话框展示
        REGISTER_CLICK, // 注册按钮点击
        HUAWEI_CLICK, // 华为登录点击
    }

    // ── 付费日志参数常量 ────────────────────────────────

    /** 付费操作类型 */
    public static final String SINGLE_LISTEN = "SINGLE_LISTEN";

    public static final String BATCH_LISTEN = "BATCH_LISTEN";
    public static final String SINGLE_DOWNLOAD = "SINGLE_DOWNLOAD";
    public static final String BATCH_DOWNLOAD = "BATCH_DOWNLOAD";
    public static final String SINGLE_ADDLIST = "SINGLE_ADDLIST";
    public static final String BATCH_ADDLIST = "BATCH_ADDLIST";
    public static final String SINGLE_FAVORITER = "SINGLE_FAVORITER";
    public static final String BATCH_COLLECT = "BATCH_COLLECT";
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String SETTINGS = "SETTINGS";
    public static final String RENEW = "RENEW";
    public static final String BATCH_DOWNLOADALL_ALB = "BATCH_DOWNLOADALL_ALB";
    public static final String BATCH_DOWNLOADALL_SINGER = "BATCH_DOWNLOADALL_SINGER";
    public static final String BATCH_DOWNLOADALL_SHEET = "BATCH_DOWNLOADALL_SHEET";
    public static final String BATCH_DOWNLOADPART_SHOW = "BATCH_DOWNLOADPART_SHOW";
    public static final String BATCH_DOWNLOADPART_CLICK = "BATCH_DOWNLOADPART_CLICK";
    public static final String SINGLE_BTN_SHOW = "SINGLE_BTN_SHOW";
    public static final String SINGLE_BTN_CLICK = "SINGLE_BTN_CLICK";
    public static final String OPEN_BTN_SHOW = "OPEN_BTN_SHOW";
    public static final String UPGRADE_BTN_SHOW = "UPGRADE_BTN_SHOW";
    public static final String RENEW_DIALOG_SHOW = "RENEW_DIALOG_SHOW";
    public static final String RENEW_DIALOG_BTNCLICK = "RENEW_DIALOG_BTNCLICK";
    public static final String RENEW_CLOSEPOPVIEW_CLICK = "RENEW_CLOSEPOPVIEW_CLICK";
    public static final String PAY_CLOSEPOPVIEW_CLICK = "PAY_CLOSEPOPVIEW_CLICK";

    public static final String PAY_DOWNLOAD_SHOW = "PAY_DOWNLOAD_SHOW";
    public static final String DOWNLOAD_CLICK = "DOWNLOAD_CLICK";
    public static final String ALBUM_BTN_SHOW = "ALBUM_BTN_SHOW";
    public static final String ALBUM_PAGE_BTN_SHOW = "ALBUM_PAGE_BTN_SHOW";
    public static final String RECALL_CLICK = "RECALL_CLICK";
    public static final String RECALL_SHOW = "RECALL_SHOW";

    public static final String VIP_EXPIRED_FROM_SIGN = "vip_expired_from_sign";
    public static final String AD_CLOSE_OPEN = "ad_close_open";

    public static final String SINGLE_DOWNLOAD_MV = "SINGLE_DOWNLOAD_MV";
    public static final String MV_DOWNLOAD = "MV_DOWNLOAD";

    public static final String COUPON = "COUPON";
    public static final String MALL = "MALL";

    public static final String TWICE_DIALOG_BTN_SHOW = "TWICE_DIALOG_BTN_SHOW";
    public static final String TWICE_DIALOG_BTN_CLICK = "TWICE_DIALOG_BTN_CLICK";
    public static final String TWICE_DIALOG_DETAIL_SHOW = "TWICE_DIALOG_DETAIL_SHOW";
    public static final String TWICE_DIALOG_DETAIL_CLICK = "TWICE_DIALOG_DETAIL_CLICK";
    public static final String MUSIC_TWICE_DIA = "music_twice_dia";

    public static final String SPEED_BTN_SHOW = "SPEED_BTN_SHOW";
    public static final String SPEED_BTN_CLICK = "SPEED_BTN_CLICK";
    public static final String SPEED_DIALOG_SHOW = "SPEED_DIALOG_SHOW";
    public static final String SPEED_DIALOG_CLICK = "SPEED_DIALOG_CLICK";
    public static final String SPEED_DNBTN_SHOW = "SPEED_DNBTN_SHOW";
    public static final String SPEED_DNBTN_CLICK = "SPEED_DNBTN_CLICK";

    public static final String ALBUM_BTN_CLICK = "ALBUM_BTN_CLICK";
    public static final String ALBUM_PAGE_BTN_CLICK = "ALBUM_PAGE_BTN_CLICK";
    public static final String ALBUM_BUY_SHOW = "ALBUM_BUY_SHOW";

    public static final String FREE_DOWNLOAD_SHOW = "FREE_DOWNLOAD_SHOW";
    public static final String STAR_THEME = "star_theme";
    public static final String OPEN_BTN_CLICK = "OPEN_BTN_CLICK";
    public static final String UPGRADE_BTN_CLICK = "UPGRADE_BTN_CLICK";
    public static final String ALBUM_BUY_CANCEL = "ALBUM_BUY_CANCEL";
    public static final String ALBUM_BUY_OK = "ALBUM_BUY_OK";
    public static final String EXPIRED_TRIGGER_PAY = "expired_trigger_pay";

    public static final String MUSIC_LIBRARY_QUALITY_SUPER = "music_library_quality_super";
    public static final String MUSIC_LIBRARY_QUALITY_APE = "music_library_quality_ape";

    public static final String MUSIC_LIBRARY_SINGLE_PLAY = "music_library_single_play";
    public static final String MUSIC_LIBRARY_SINGLE_DOWNLOAD = "music_library_single_download";
    public static final String MUSIC_LIBRARY_SINGLE_ADD = "music_library_single_add";
    public static final String MUSIC_LIBRARY_SINGLE_FAVORITE = "music_library_single_favorite";
    public static final String MUSIC_LIBRARY_BATCH_PLAY = "music_library_batch_play";
    public static final String MUSIC_LIBRARY_BATCH_DOWNLOAD = "music_library_batch_download";
    public static final String MUSIC_LIBRARY_BATCH_ADD = "music_library_batch_add";
    public static final String MUSIC_LIBRARY_BATCH_COLLECT = "music_library_batch_collect";
    public static final String MUSIC_LIBRARY_SINGLE_DOWNLOAD_NEW = "music_library_single_download_new";

    public static final String DOWNLOADING_LIST = "downloading_list";

    public static final String MYINFO_OPEN = "MYINFO_OPEN";
    public static final String MYINFO_RENEW = "MYINFO_RENEW";
    public static final String FAST_DOWNLOAD_D = "fast_download_d";
    public static final String FAST_DOWNLOAD_S = "fast_download_s";
    public static final String FAST_DOWNLOAD_DN = "fast_download_dn";

    public static final String VIP_RENEW_DIALOG_SHOW = "VIP_RENEW_DIALOG_SHOW";
    public static final String VIP_RENEW_DIALOG_BTNCLICK = "VIP_RENEW_DIALOG_BTNCLICK";
    public static final String VIP_RENEW_DIALOG_CLOSE = "VIP_RENEW_DIALOG_CLOSE";
    public static final String FREE_DOWN_DIALOG_SHOW = "FREE_DOWN_DIALOG_SHOW";
    public static final String JUMP_BTN_CLICK = "JUMP_BTN_CLICK";
    public static final String MY_OPEN = "my_open";
    public static final String MY_RENEW = "my_renew";
    public static final String MY_OPEN_ALT = "my_open";

    /** 从 List<Music>、Music 或 String（仅当 charPsrc 为 true）中取出 psrc */
    private static String extractPsrc(Object obj, boolean charPsrc) {
        // Resolution rules: a null source gives null. A List yields the psrc of its first element
        // only, and only when that element is a Music. A Music yields its own psrc. A String is
        // returned as is only when charPsrc is true. In each invalid case BitmapChecker.check is
        // called with false and a message, and if that call returns the result is null.
        Music music = null;
        if (obj == null)
            return null;

        if (obj instanceof List) {
            @SuppressWarnings("unchecked")
            List<Object> tracks = (List<Object>) obj;
            // An empty list leaves music null, so the result is null without any check call.
            if (tracks != null && tracks.size() > 0) {
                if (tracks.get(0) instanceof Music) {
                    music = (Music) tracks.get(0);
                } else {
                    BitmapChecker.check(false, "如果参数source是List，必须是放入的是Music对象");
                }
            }
        } else if (obj instanceof Music) {
            music = (Music) obj;
        } else if (obj instanceof String) {
            if (charPsrc) {
                return (String) obj;
            } else {
                BitmapChecker.check(false, "如果参数是String类型，isCharPsrc必须等于true");
                return null;
            }
        } else {
            BitmapChecker.check(false, "参数source必须是List<Music>,Music,String类型");
        }
        if (music == null)
            return null;
        // A Music whose psrc is null or empty also yields null, so callers only need to test the
        // result for emptiness.
        if (!TextUtils.isEmpty(music.psrc)) {
            return music.psrc;
        }

        return null;
    }

    private static String getPsrc(Object music, boolean charPsrc, String psrc) {
        // An explicit psrc wins; the source object is consulted only when the given psrc is null
        // or empty, e.g. psrc "search" with a Music whose psrc is "home" gives "search".
        String tmp = psrc;
        if (TextUtils.isEmpty(tmp)) {
            tmp = extractPsrc(music, charPsrc);
        }
        return tmp;
    }

    private static void sendStat(String feeName, String text, int cache) {
        // Single exit for every record; each caller passes the same 900 as the third argument and
        // it is handed on unchanged.
        LogUploader.send(feeName, text, cache);
    }

    /** 发送付费数据统计日志 */
    public static void logFee(String type, String viewType, Object music) {
        // Same as logFeeDetail with no explicit psrc, so the psrc can only come from music.
        logFeeDetail(type, viewType, null, music);
    }

    public static void logFeeDetail(String type, String viewType, String psrc, Object music) {
        if (TextUtils.isEmpty(type)) {
            // 不识别数据统计类型，返回
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(FEE_TYPE_PREFIX).append(type);
        if (!TextUtils.isEmpty(viewType)) {
            sb.append(VIEW_TYPE_PREFIX).append(viewType);
        }
        // 加上PSRC

        psrc = getPsrc(music, false, psrc);
        // getPsrc runs with charPsrc false, so a String passed as music gives no psrc and triggers
        // the check call instead; a String psrc must come through the psrc parameter.
        if (!TextUtils.isEmpty(psrc)) {
            sb.append(PSRC_PREFIX).append(psrc);
        }
        int action = 0; // 0 和 4 时查询弹窗信息
        PayRuleHelper.PopupInfo popInfo = null;
        // 1 when the view is one of the three download views, so the popup lookups below use
        // UsageKind.DOWNLOAD; any other view, null included, maps to PLAY.
        int type2 =
                SINGLE_DOWNLOAD.equals(viewType)
                                        || BATCH_DOWNLOAD.equals(viewType)
                                        || DOWNLOAD.equals(viewType)
                                ? 1
                                : 0;
        PayConstants.PayAction PopActionArg = null;
        // Button and speed events keep action 0 and choose the VIP pay action for the VIP popup
        // lookup: the two upgrade types give UPGRADE_VIP, the other six give OPEN_VIP.
        if (OPEN_BTN_SHOW.equals(type)
                || OPEN_BTN_CLICK.equals(type)
                || UPGRADE_BTN_SHOW.equals(type)
                || UPGRADE_BTN_CLICK.equals(type)
                || SPEED_BTN_SHOW.equals(type)
                || SPEED_BTN_CLICK.equals(type)
                || SPEED_DIALOG_SHOW.equals(type)
                || SPEED_DIALOG_CLICK.equals(type)
        ) {
            if (OPEN_BTN_SHOW.equals(type)
                    || OPEN_BTN_CLICK.equals(type)
                    || SPEED_BTN_CLICK.equals(type)
                    || SPEED_BTN_SHOW.equals(type)
                    || SPEED_DIALOG_SHOW.equals(type)
                    || SPEED_DIALOG_CLICK.equals(type)) {
                PopActionArg = PayConstants.PayAction.OPEN_VIP;
            } else {
                PopActionArg = PayConstants.PayAction.UPGRADE_VIP;
            }
        } else if (MYINFO_OPEN.equals(type) || MYINFO_RENEW.equals(type)) {
            // The my-info types and the two album-buy results set actions 1 to 3, which skip both
            // popup lookups, so their records carry no POP_ID, REL_ID or REL_TYPE.
            action = 1;
        } else if (ALBUM_BUY_CANCEL.equals(type)) {
            action = 2;
        } else if (ALBUM_BUY_OK.equals(type)) {
            action = 3;
        } else {
            // Every other type takes the generic pay popup lookup.
            action = 4;
        }
        // Lookups run only for a Music or a List; a String or any other object still sends a
        // record, just without popup fields.
        if (music != null
                && (music instanceof List<?> || music instanceof Music)) {
            List<Music> list = null;

            if (music instanceof Music) {
                // A single Music is wrapped in a one-element list so both PayRuleHelper calls
                // receive the same shape.
                list = new ArrayList<Music>();
                list.add((Music) music);
            } else {
                list = (List<Music>) music;
            }

            // Example: type OPEN_BTN_SHOW with viewType SINGLE_DOWNLOAD gives action 0, type2 1
            // and OPEN_VIP, so getVipPopupInfo(list, DOWNLOAD, OPEN_VIP) is called.
            if (action == 0)
                popInfo = PayRuleHelper.getVipPopupInfo(list, type2 == 1 ? PayConstants.UsageKind.DOWNLOAD : PayConstants.UsageKind.PLAY, PopActionArg);
            else if (action == 4)
                popInfo = PayRuleHelper.getPayPopupInfo(list, type2 == 1 ? PayConstants.UsageKind.DOWNLOAD : PayConstants.UsageKind.PLAY);
        }
        // When a popup is found the three keys are written in the order POP_ID, REL_ID, REL_TYPE,
        // each left bare when its value is empty, so the record always holds the full key set.
        if (popInfo != null) {
            sb.append(POP_ID_PREFIX);
            if (!TextUtils.isEmpty(popInfo.popId)) {
                sb.append(popInfo.popId);
            }

            sb.append(REL_ID_PREFIX);
            if (!TextUtils.isEmpty(popInfo.relId)) {
                sb.append(popInfo.relId);
            }

            sb.append(REL_TYPE_PREFIX);
            if (!TextUtils.isEmpty(popInfo.relType)) {
                sb.append(popInfo.relType);
            }
        }
        // Province and city from the location config are appended last to every record built here,
        // whichever branches ran above.
        String subProv = ConfigStore.getString("location", "location_province", "");
        String subCity = ConfigStore.getString("location", "location_city", "");
        sb.append("|PROVINCE:").append(subProv).append("|CITY:").append(subCity);
        sendStat(MUSIC_FEE_NAME, sb.toString(), 900);
    }

    /**
     * State codes for logFreeDownDialog: 1, 2 and 3 select FREE_BE_IS_FREE, FREE_BE_IS_BUYED and
     * FREE_BE_IS_COST; any other value leaves POP_ID out of the record.
     */
    public static int FREE_STATE_FREE = 1;
    public static int FREE_STATE_BUYED = 2;
    public static int FREE_STATE_COST = 3;

    public static void logFreeDownDialog(String type, Object music, int state) {
        // Logs only a non-null Music with a non-empty type, and among types only
        // FREE_DOWN_DIALOG_SHOW; the view type written is always SINGLE_DOWNLOAD.
        if (!TextUtils.isEmpty(type) && music != null
                && (music instanceof Music)) {
            if (FREE_DOWN_DIALOG_SHOW.equals(type)) {
                StringBuilder sb = new StringBuilder();
                sb.append(FEE_TYPE_PREFIX).append(type);
                sb.append(VIEW_TYPE_PREFIX).append(SINGLE_DOWNLOAD);

                // 加上PSRC
                String psrc = getPsrc(music, false, null);
                if (!TextUtils.isEmpty(psrc)) {
                    sb.append(PSRC_PREFIX).append(psrc);
                }

                if (state == FREE_STATE_FREE) {
                    sb.append(POP_ID_PREFIX).append(
                            PayConstants.PopId.FREE_BE_IS_FREE);
                } else if (state == FREE_STATE_BUYED) {
                    sb.append(POP_ID_PREFIX).append(
                            PayConstants.PopId.FREE_BE_IS_BUYED);
                } else if (state == FREE_STATE_COST) {
                    sb.append(POP_ID_PREFIX).append(
                            PayConstants.PopId.FREE_BE_IS_COST);
                }

                // REL_TYPE is fixed to MUSIC and REL_ID is the song's rid; unlike logFeeDetail, no
                // province or city is added.
                sb.append(REL_TYPE_PREFIX).append("MUSIC")
                        .append(REL_ID_PREFIX)
                        .append(((Music) music).rid);

                sendStat(MUSIC_FEE_NAME, sb.toString(), 900);
            }
        }
    }

    public static void logMyInfo(String type, boolean charPsrc, Object music) {
        if (!TextUtils.isEmpty(type)) {
            String data = FEE_TYPE_PREFIX + type;
            // charPsrc is passed through here, so a String source counts as the psrc only when the
            // caller sets charPsrc true.
            String psrc = extractPsrc(music, charPsrc);
            if (!TextUtils.isEmpty(psrc)) {
                data += PSRC_PREFIX + psrc;
            }
            // MYINFO_OPEN maps to ONLY_OPEN_VIP and MYINFO_RENEW to ONLY_RENEW_VIP; any other type
            // gets no POP_ID.
            if (MYINFO_OPEN.equals(type) || MYINFO_RENEW.equals(type)) {
                PayConstants.PopId popType = MYINFO_OPEN
                        .equals(type) ? PayConstants.PopId.ONLY_OPEN_VIP
                        : PayConstants.PopId.ONLY_RENEW_VIP;
                data += POP_ID_PREFIX + popType.toString();
            }
            sendStat(MUSIC_FEE_NAME, data, 900);
        }
    }

    public static void logWithPopup(String type, boolean charPsrc, Object source,
                                    long id) {
        if (!TextUtils.isEmpty(type)) {
            String data = FEE_TYPE_PREFIX + type;
            String psrc = extractPsrc(source, charPsrc);
            if (!TextUtils.isEmpty(psrc)) {
                data += PSRC_PREFIX + psrc;
            }

            // Popup fields are added only for a positive id that PayRuleHelper resolves; an id of
            // 0 or below, or a null lookup result, sends type and psrc only.
            if (id > 0) {
                PayRuleHelper.PopupInfo pi = PayRuleHelper.getPopupInfoById(id);
                if (pi != null) {
                    // Once resolved, all three keys are written and left bare when empty, matching
                    // the layout logFeeDetail produces.
                    if (!TextUtils.isEmpty(pi.popId)) {
                        data += POP_ID_PREFIX + pi.popId;
                    } else {
                        data += POP_ID_PREFIX;
                    }

                    if (!TextUtils.isEmpty(pi.relId)) {
                        data += REL_ID_PREFIX + pi.relId;
                    } else {
                        data += REL_ID_PREFIX;
                    }

                    if (!TextUtils.isEmpty(pi.relType)) {
                        data += REL_TYPE_PREFIX + pi.relType;
                    } else {
                        data += REL_TYPE_PREFIX;
                    }
                }
            }

            sendStat(MUSIC_FEE_NAME, data, 900);
        }
    }

    public static void logMusicPay(Music music, String order, String dishName,
                                   String name, String event) {
        // dishName becomes FEE_TYPE without an emptiness check, while name becomes VIEW_TYPE only
        // when non-empty.
        String data = FEE_TYPE_PREFIX + dishName;
        if (!TextUtils.isEmpty(name)) {
            data += VIEW_TYPE_PREFIX + name;
        }
        // The song's own psrc is preferred; order fills PSRC only when the song has none or music
        // is null.
        String psrc = getPsrc(music, false, null);
        if (!TextUtils.isEmpty(psrc)) {
            data += PSRC_PREFIX + psrc;
        } else if (!TextUtils.isEmpty(order)) {
            data += PSRC_PREFIX + order;
        }
        if (!TextUtils.isEmpty(event)) {
            // The event is nested after an empty POP_ID key, e.g. event "ok" gives
            // |POP_ID:|PAY:ok.
            data += POP_ID_PREFIX + "|PAY:" + event;
        }
        // A null music still sends the record, only without REL_TYPE and REL_ID.
        if (music != null) {
            data += REL_TYPE_PREFIX + "MUSIC";
            data += REL_ID_PREFIX + music.rid;
        }

        sendStat(MUSIC_FEE_NAME, data, 900);
    }

    public static void logLocation(String dishName, String viewName,
                                   String event) {
        String subProv = ConfigStore.getString("location", "location_province", "");
        String subCity = ConfigStore.getString("location", "location_city", "");
        // event is appended straight after viewName with no key of its own, so any separator has
        // to be part of the event string.
        sendStat(MUSIC_FEE_NAME, FEE_TYPE_PREFIX + dishName + VIEW_TYPE_PREFIX
                        + viewName + event + "|PROVINCE:" + subProv + "|CITY:" + subCity,
                900);
    }

    public static void logRenewDialog(String type, String viewType, Object param, PayConstants.UsageKind from) {
        if (!TextUtils.isEmpty(type)) {
            // Only a Music or null is accepted; any other param, a List included, drops the record
            // before the type is examined.
            boolean musicData = param instanceof Music;
            if (!musicData && param != null) {
                return;
            }
            // Only the three renew types are logged, each under the fixed NEW_RENEW_VIP popup id.
            if (RENEW_DIALOG_SHOW.equals(type)
                    || RENEW_DIALOG_BTNCLICK.equals(type)
                    || RENEW_CLOSEPOPVIEW_CLICK.equals(type)) {

                StringBuilder sb = new StringBuilder();
                sb.append(FEE_TYPE_PREFIX).append(type);
                sb.append(VIEW_TYPE_PREFIX).append(viewType);

                // 加上PSRC
                String psrc = getPsrc(param, false, null);
                if (!TextUtils.isEmpty(psrc)) {
                    sb.append(PSRC_PREFIX).append(psrc);
                }

                sb.append(POP_ID_PREFIX).append(
                        PayConstants.PopId.NEW_RENEW_VIP);

                if (param != null && musicData) {
                    // rel[0] becomes REL_TYPE and rel[1] REL_ID; a null or shorter array leaves
                    // both out, as does a null param.
                    String[] rel = PayRuleHelper.getRelInfo(
                            (Music) param, from);

                    if (rel != null && rel.length >= 2) {
                        sb.append(REL_TYPE_PREFIX).append(rel[0]);
                        sb.append(REL_ID_PREFIX).append(rel[1]);
                    }
                }
                String subProv = ConfigStore.getString(
                        "location", "location_province", "");
                String subCity = ConfigStore.getString("location",
                        "location_city", "");
                sb.append("|PROVINCE:").append(subProv).append("|CITY:")
                        .append(subCity);
                sendStat(MUSIC_FEE_NAME, sb.toString(), 900);
            }
        }
    }

    public static void logLoginStep(String sub) {
        // Login steps skip the FEE_TYPE layout and send a single LOGINSTEP key with sub appended
        // as given.
        String toPostText = "LOGINSTEP:" + sub;
        sendStat(MUSIC_FEE_NAME, toPostText, 900);
    }

    public static void logTwicePop(String key) {
        // Only the four twice-dialog keys are sent; each record carries the TWICE_POP id, a fixed
        // psrc and the location.
        if (!TextUtils.isEmpty(key)
                && (TWICE_DIALOG_BTN_SHOW.equals(key)
                || TWICE_DIALOG_DETAIL_SHOW.equals(key)
                || TWICE_DIALOG_BTN_CLICK.equals(key) || TWICE_DIALOG_DETAIL_CLICK
                .equals(key))) {
            String popId = String.valueOf(PayConstants.PopId.TWICE_POP);
            String subProv = ConfigStore.getString("location", "location_province",
                    "");
            String subCity = ConfigStore.getString("location", "location_city", "");
            sendStat(MUSIC_FEE_NAME, FEE_TYPE_PREFIX + key + POP_ID_PREFIX
                            + popId + "|PSRC:cash_dia" + "|PROVINCE:" + subProv + "|CITY:"
                            + subCity,
                    900);
        }
    }

    public static void logVipToMusicPay(String key) {
        // Unlike logTwicePop, the key is not checked here, and no psrc is added.
        String popId = String.valueOf(PayConstants.PopId.VIP_TO_MUSICPAY);
        String subProv = ConfigStore.getString("location", "location_province", "");
        String subCity = ConfigStore.getString("location", "location_city", "");
        sendStat(MUSIC_FEE_NAME, FEE_TYPE_PREFIX + key + POP_ID_PREFIX + popId
                        + "|PROVINCE:" + subProv + "|CITY:" + subCity,
                900);
    }

    // Other names the callers use for the methods above.
    public static void log(String sub) {
        // This method and the one-argument logEvent both send a LOGINSTEP record with sub
        // unchanged.
        logLoginStep(sub);
    }

    public static void logEvent(String sub) {
        logLoginStep(sub);
    }

    /**
     * logEvent, logBatchEvent and the four-argument sendLog are the same call to logFeeDetail, so
     * an explicit psrc overrides the one taken from music.
     */
    public static void logEvent(String type, String viewType, String psrc, Object music) {
        logFeeDetail(type, viewType, psrc, music);
    }

    public static void logBatchEvent(String type, String viewType, String psrc, Object music) {
        logFeeDetail(type, viewType, psrc, music);
    }

    public static void sendLog(String type, String viewType, String psrc, Object music) {
        logFeeDetail(type, viewType, psrc, music);
    }

    /**
     * Forwards to logFee, which is logFeeDetail with no explicit psrc.
     */
    public static void logMusicEvent(String type, String viewType, Object music) {
        logFee(type, viewType, music);
    }

    /**
     * Forwards to logWithPopup, so popup fields appear only for a positive id that resolves.
     */
    public static void logAlbumEvent(String type, boolean charPsrc, Object source, long id) {
        logWithPopup(type, charPsrc, source, id);
    }

    /**
     * sendLog, sendClickLog and sendChargeLog with a Music first all reach logMusicPay, where
     * order serves only as a fallback psrc.
     */
    public static void sendLog(Music music, String order, String dishName, String name, String event) {
        logMusicPay(music, order, dishName, name, event);
    }

    public static void sendClickLog(Music music, String order, String dishName, String name, String event) {
        logMusicPay(music, order, dishName, name, event);
    }

    public static void sendChargeLog(Music music, String order, String dishName, String name, String event) {
        logMusicPay(music, order, dishName, name, event);
    }
}
