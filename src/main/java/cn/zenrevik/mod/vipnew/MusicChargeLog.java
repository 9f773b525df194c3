package cn.zenrevik.mod.vipnew;

import app.log.FeeSettings;
import app.log.LogUploader;
import cn.zenrevik.base.bean.Music;

/**
 * Service-level logs of the paid-music flow: dialogs shown and buttons tapped.
 */
public final class MusicChargeLog {

    /** Steps of the login entrance. */
    public enum LOGINTYPE {
        LOGIN_SHOW, QQ_CLICK, SINA_CLICK, WX_CLICK, HUAWEI_CLICK
    }

    private MusicChargeLog() {
    }

    public static void sendServiceLevelToLoginLog(String step) {
        send("LOGIN", "STEP:" + step);
    }

    /** A recall dialog event: {@code kind} is RENEW or COUPON, {@code extra} is appended as is. */
    public static void sendServiceLevelRecallLog(String event, String kind, String extra) {
        send(event, "KIND:" + kind + (extra == null ? "" : extra));
    }

    public static void sendServiceLevelRenewLog(String event, String viewType, Music music,
                                                MusicChargeConstant.AuthType authType) {
        send(event, "VIEW:" + viewType + "|AUTH:" + authType + musicPart(music));
    }

    /** music may be a Music or another item of the charge (it is logged only when a Music). */
    public static void sendServiceLevelLog(String event, String from, Object music) {
        send(event, "FROM:" + from + musicPart(music));
    }

    public static void sendServiceLevelLog(String event, boolean click, String from) {
        send(event, "FROM:" + from + "|CLICK:" + (click ? 1 : 0));
    }

    public static void sendServiceLevelLog(String event, String from, String page, Music music) {
        send(event, "FROM:" + from + "|PAGE:" + page + musicPart(music));
    }

    private static String musicPart(Object item) {
        if (!(item instanceof Music)) {
            return "";
        }
        Music music = (Music) item;
        return "|RID:" + music.rid + "|NAME:" + music.name;
    }

    private static void send(String event, String content) {
        LogUploader.sendLog(FeeSettings.FeeKind.MUSIC_FEE.name(), "EVENT:" + event + "|" + content, 0);
    }
}
