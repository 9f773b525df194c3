package cn.zenrevik.base.log;

import app.database.LogDatabase;

/**
 * Records click and operation logs in the local log store ("LOG|..." lines).
 */
public final class StatLogger {

    private StatLogger() {
    }

    /** One log with a name and a source path. */
    public static class Builder {
        private final String name;
        private String psrc = "";

        public Builder(String name) {
            this.name = name == null ? "" : name;
        }

        public Builder setPsrc(String psrc) {
            this.psrc = psrc == null ? "" : psrc;
            return this;
        }

        public String toLogLine() {
            return "LOG|" + name + "|PSRC:" + psrc;
        }
    }

    public static void send(Builder builder) {
        if (builder != null) {
            LogDatabase.insert(builder.toLogLine());
        }
    }

    public static void log(String type, String content) {
        LogDatabase.insert("LOG|" + type + "|" + content);
    }

    public static void log(String type, Object category, Object id, Object source) {
        log(type, "CATEGORY:" + category + "|ID:" + id + "|SOURCE:" + source);
    }

    /** A click: type, page, name (the path shown), id, item name and extra text. */
    public static void log(String type, int page, String name, long id, String itemName, String extra) {
        log(type, "PAGE:" + page + "|NAME:" + name + "|ID:" + id + "|ITEM:" + itemName + "|EXTRA:" + extra);
    }

    public static void logEvent(String event, long value) {
        log(event, "VALUE:" + value);
    }

    /** An ad network event: the event, the ad's parameters and the network entry that served it. */
    public static void logEvent(String event, Object params, Object entry) {
        log(event, "PARAMS:" + params + "|ENTRY:" + entry);
    }
}
