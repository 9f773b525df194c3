package app.log;

import app.database.LogDatabase;
import cn.zenrevik.base.bean.Music;

/**
 * Event statistics ("EVENT|name|extra") kept in the local log store.
 */
public final class StatLogger2 {

    private StatLogger2() {
    }

    public static void logEvent(String event, String extra) {
        LogDatabase.insert("EVENT|" + event + "|" + (extra == null ? "" : extra));
    }

    public static void sendLog(String event, String extra) {
        logEvent(event, extra);
    }

    public static void log(String event, String extra) {
        logEvent(event, extra);
    }

    public static void sendEvent(String event, String extra) {
        logEvent(event, extra);
    }

    /** An event about one song: its rid and name go with the extra text. */
    public static void logMusicEvent(String event, Music music, String extra) {
        String about = music == null ? "" : "RID:" + music.rid + "|NAME:" + music.name + "|";
        logEvent(event, about + (extra == null ? "" : extra));
    }

    public static void log(String event, Music music, String extra) {
        logMusicEvent(event, music, extra);
    }

    public static void sendMusicLog(String event, Music music, String extra) {
        logMusicEvent(event, music, extra);
    }

    /** Server data with the kind of request it answered. */
    public static void logData(Object data, String extra) {
        logEvent("DATA", extra + "|" + data);
    }
}
