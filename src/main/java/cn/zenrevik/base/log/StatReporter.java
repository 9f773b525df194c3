/*
 * Builds statistic events as ordered KEY:value fields and hands each finished line to
 * LogDatabase.insert. A caller creates a Builder with an event name, adds fields through put or
 * one of its named setters, then passes it to send or one of its aliases; the typed shortcuts
 * further down do all of this in one call. Fields appear in the order their keys were first added,
 * and a key set twice keeps its first place but takes its last value. No state is kept between
 * calls.
 */
package cn.zenrevik.base.log;

import app.database.LogDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records user-action statistics. Each event becomes one line "STAT|EVENT|KEY:value|..." kept in
 * the local {@link LogDatabase}; nothing is sent to a server.
 */
public final class StatReporter {
    /**
     * Leading tag of every stored line, used both by Builder.toLogLine and by report(String);
     * package-private, so only classes in this package can read it.
     */
    static final String PREFIX = "STAT";

    private StatReporter() {
    }

    /** Collects the fields of one statistic event; every setter returns the builder. */
    public static class Builder {
        private final String event;
        /**
         * LinkedHashMap keeps keys in first-insertion order, which fixes the order of fields in
         * the line; putting an existing key again replaces its value without moving it.
         */
        private final Map<String, String> fields = new LinkedHashMap<>();

        /**
         * A null event becomes "", so the line never shows "null" for it; new
         * Builder(null).setId(5) gives "STAT||ID:5".
         */
        public Builder(String event) {
            this.event = event == null ? "" : event;
        }

        public String getEvent() {
            return event;
        }

        /**
         * Returns the live map, not a copy, so changes made through it show up in the next
         * toLogLine.
         */
        public Map<String, String> getFields() {
            return fields;
        }

        /**
         * Every setter ends here. A null key is dropped and the builder still returned; a null
         * value is stored as "", any other as its String.valueOf text, so put("POS", 3) stores
         * "3".
         */
        public Builder put(String key, Object value) {
            if (key != null) {
                fields.put(key, value == null ? "" : String.valueOf(value));
            }
            return this;
        }

        /**
         * addProperty, addIntProperty, putInt, addParam, addExtra, putExtra and extra are other
         * names for put; the int forms box the value, so it is stored as decimal text.
         */
        public Builder addProperty(String key, Object value) {
            return put(key, value);
        }

        public Builder addIntProperty(String key, int value) {
            return put(key, value);
        }

        public Builder putInt(String key, int value) {
            return put(key, value);
        }

        public Builder addParam(String key, Object value) {
            return put(key, value);
        }

        public Builder addExtra(String key, Object value) {
            return put(key, value);
        }

        public Builder putExtra(String key, Object value) {
            return put(key, value);
        }

        public Builder extra(String key, Object value) {
            return put(key, value);
        }

        /**
         * category, source, path, name and id write the same keys as setCategory, setSource,
         * setPath, setName and setId, so using both forms on one builder leaves only the later
         * value.
         */
        public Builder category(Object v) {
            return put("CATEGORY", v);
        }

        public Builder source(Object v) {
            return put("SOURCE", v);
        }

        public Builder path(Object v) {
            return put("PATH", v);
        }

        public Builder name(Object v) {
            return put("NAME", v);
        }

        public Builder id(Object v) {
            return put("ID", v);
        }

        /**
         * Each named setter below writes one fixed upper-case key through put, so it shares put's
         * null handling and its last-value-wins rule.
         */
        public Builder setAction(Object v) {
            return put("ACTION", v);
        }

        public Builder setAlbumId(Object v) {
            return put("ALBUM_ID", v);
        }

        public Builder setAlbumName(Object v) {
            return put("ALBUM_NAME", v);
        }

        public Builder setBookId(Object v) {
            return put("BOOK_ID", v);
        }

        public Builder setBookName(Object v) {
            return put("BOOK_NAME", v);
        }

        public Builder setCategory(Object v) {
            return put("CATEGORY", v);
        }

        public Builder setDigest(Object v) {
            return put("DIGEST", v);
        }

        public Builder setFrom(Object v) {
            return put("FROM", v);
        }

        public Builder setFromType(Object v) {
            return put("FROM_TYPE", v);
        }

        public Builder setGpsrc(Object v) {
            return put("GPSRC", v);
        }

        public Builder setId(Object v) {
            return put("ID", v);
        }

        public Builder setItemId(Object v) {
            return put("ITEM_ID", v);
        }

        public Builder setItemName(Object v) {
            return put("ITEM_NAME", v);
        }

        public Builder setItemType(Object v) {
            return put("ITEM_TYPE", v);
        }

        public Builder setLcn(Object v) {
            return put("LCN", v);
        }

        public Builder setLibPath(Object v) {
            return put("LIB_PATH", v);
        }

        public Builder setModule(Object v) {
            return put("MODULE", v);
        }

        public Builder setName(Object v) {
            return put("NAME", v);
        }

        public Builder setOperation(Object v) {
            return put("OPERATION", v);
        }

        public Builder setPage(Object v) {
            return put("PAGE", v);
        }

        public Builder setPageName(Object v) {
            return put("PAGE_NAME", v);
        }

        public Builder setPageSource(Object v) {
            return put("PAGE_SOURCE", v);
        }

        public Builder setPath(Object v) {
            return put("PATH", v);
        }

        public Builder setPos(Object v) {
            return put("POS", v);
        }

        /**
         * Writes POS, the same key as setPos.
         */
        public Builder setPosition(Object v) {
            return put("POS", v);
        }

        /**
         * The value is stored as its String.valueOf text; a PsrcInfo whose path is "A->B" stores
         * PSRC:A->B, because its toString is the path.
         */
        public Builder setPsrc(Object v) {
            return put("PSRC", v);
        }

        public Builder setPsrcDetail(Object v) {
            return put("PSRC_DETAIL", v);
        }

        public Builder setPsrcId(Object v) {
            return put("PSRC_ID", v);
        }

        public Builder setPsrcInfo(Object v) {
            return put("PSRC_INFO", v);
        }

        public Builder setPsrcModule(Object v) {
            return put("PSRC_MODULE", v);
        }

        public Builder setPsrcName(Object v) {
            return put("PSRC_NAME", v);
        }

        public Builder setPsrcPath(Object v) {
            return put("PSRC_PATH", v);
        }

        public Builder setPsrcSource(Object v) {
            return put("PSRC_SOURCE", v);
        }

        public Builder setRefPsrc(Object v) {
            return put("REF_PSRC", v);
        }

        public Builder setResourceId(Object v) {
            return put("RESOURCE_ID", v);
        }

        public Builder setShareChannel(Object v) {
            return put("SHARE_CHANNEL", v);
        }

        public Builder setShareType(Object v) {
            return put("SHARE_TYPE", v);
        }

        public Builder setSource(Object v) {
            return put("SOURCE", v);
        }

        public Builder setSourceType(Object v) {
            return put("SOURCE_TYPE", v);
        }

        public Builder setSrcId(Object v) {
            return put("SRC_ID", v);
        }

        public Builder setSrcName(Object v) {
            return put("SRC_NAME", v);
        }

        public Builder setState(Object v) {
            return put("STATE", v);
        }

        public Builder setStatus(Object v) {
            return put("STATUS", v);
        }

        public Builder setSubType(Object v) {
            return put("SUB_TYPE", v);
        }

        public Builder setTarget(Object v) {
            return put("TARGET", v);
        }

        public Builder setTargetId(Object v) {
            return put("TARGET_ID", v);
        }

        public Builder setTargetName(Object v) {
            return put("TARGET_NAME", v);
        }

        public Builder setType(Object v) {
            return put("TYPE", v);
        }

        public Builder setUserName(Object v) {
            return put("USER_NAME", v);
        }

        /** The line stored for this event. */
        public String toLogLine() {
            // Starts with PREFIX and the event, then appends "|KEY:value" per field in map order:
            // new Builder("CLICK").setName("x").setPos(2) gives "STAT|CLICK|NAME:x|POS:2", and
            // with no fields the line is just "STAT|CLICK".
            StringBuilder sb = new StringBuilder(PREFIX).append('|').append(event);
            for (Map.Entry<String, String> e : fields.entrySet()) {
                sb.append('|').append(e.getKey()).append(':').append(e.getValue());
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            // Printing a builder shows exactly the line send would store.
            return toLogLine();
        }
    }

    /** Stores the event locally. */
    public static void send(Builder builder) {
        // A null builder is ignored; report(Builder), sendLog and logAction forward here
        // unchanged.
        if (builder != null) {
            LogDatabase.insert(builder.toLogLine());
        }
    }

    public static void report(Builder builder) {
        send(builder);
    }

    public static void sendLog(Builder builder) {
        send(builder);
    }

    public static void logAction(Builder builder) {
        send(builder);
    }

    /** Stores an already formatted line. */
    public static void report(String line) {
        // Only PREFIX and a separator are added, so the caller's line must already hold the event
        // and its fields: report("PAGE|PAGE:home") stores "STAT|PAGE|PAGE:home". A null line
        // stores nothing.
        if (line != null) {
            LogDatabase.insert(PREFIX + "|" + line);
        }
    }

    /**
     * Shared base of the click-style shortcuts, with fields in the order NAME, ID, POS, PSRC;
     * setters chained after it, such as setDigest or setItemType, append after PSRC.
     */
    private static Builder event(String event, Object name, Object id, Object pos, Object psrc) {
        return new Builder(event).setName(name).setId(id).setPos(pos).setPsrc(psrc);
    }

    // ---- typed shortcuts ----

    public static void report(String name, Object id, int pos, Object psrc) {
        // This overload and reportClick, sendClickLog, sendClick, logClick and reportSimple store
        // the same CLICK line; report("song", 42, 3, p) gives
        // "STAT|CLICK|NAME:song|ID:42|POS:3|PSRC:" followed by p's text.
        send(event("CLICK", name, id, pos, psrc));
    }

    public static void reportClick(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc));
    }

    public static void reportClick(String name, Object id, int pos, String digest, Object psrc) {
        // DIGEST comes after the four base fields, so it is last in the line.
        send(event("CLICK", name, id, pos, psrc).setDigest(digest));
    }

    public static void sendClickLog(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc));
    }

    public static void sendClick(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc));
    }

    public static void logClick(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc));
    }

    public static void reportSimple(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc));
    }

    public static void sendItemClickLog(String name, Object id, int pos, Object psrc) {
        // sendItemClickLog, sendChapterLog, sendTopicLog, sendArtistClick and sendBannerClick
        // differ only in the ITEM_TYPE tag appended after PSRC, such as "|ITEM_TYPE:CHAPTER".
        send(event("CLICK", name, id, pos, psrc).setItemType("ITEM"));
    }

    public static void sendChapterLog(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc).setItemType("CHAPTER"));
    }

    public static void sendTopicLog(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc).setItemType("TOPIC"));
    }

    public static void sendArtistClick(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc).setItemType("ARTIST"));
    }

    public static void sendBannerClick(String name, Object id, int pos, Object psrc) {
        send(event("CLICK", name, id, pos, psrc).setItemType("BANNER"));
    }

    public static void reportSearch(String keyword, Object id, int pos, Object psrc) {
        // Same layout as a click but under the SEARCH event, with the keyword in NAME.
        send(event("SEARCH", keyword, id, pos, psrc));
    }

    public static void sendDanmakuEvent(String event, Object id, int type, Object psrc) {
        // The event name is always DANMAKU; the caller's event goes under NAME and the int type
        // under TYPE, giving "STAT|DANMAKU|NAME:..|ID:..|TYPE:..|PSRC:..".
        send(new Builder("DANMAKU").setName(event).setId(id).setType(type).setPsrc(psrc));
    }

    /** An event with its own name and free values (ad, reward and unlock events). */
    public static void report(String event, Object v1, Object v2, Object v3, Object v4) {
        // The values land under V1 to V4 in order, and nulls become empty fields: report("reward",
        // 1, null, "x", 2) stores "STAT|reward|V1:1|V2:|V3:x|V4:2".
        send(new Builder(event).put("V1", v1).put("V2", v2).put("V3", v3).put("V4", v4));
    }

    public static void logAdEvent(String event, Object adCode, Object traceId, Object albumId, Object musicId) {
        // Same shape as the five-value report but with named keys, in the order AD_CODE, TRACE_ID,
        // ALBUM_ID, MUSIC_ID.
        send(new Builder(event).put("AD_CODE", adCode).put("TRACE_ID", traceId)
                .setAlbumId(albumId).put("MUSIC_ID", musicId));
    }

    public static void report(String event, Object psrc, String extra) {
        // EXTRA follows PSRC here; the two-argument form below stores PSRC alone.
        send(new Builder(event).setPsrc(psrc).put("EXTRA", extra));
    }

    public static void report(String event, Object psrc) {
        send(new Builder(event).setPsrc(psrc));
    }

    public static void logShow(Object psrc, String name) {
        // PSRC comes before NAME here, the reverse of the click order.
        send(new Builder("SHOW").setPsrc(psrc).setName(name));
    }

    public static void reportPage(String page) {
        // reportPage stores the page under PAGE; reportUrl and recordPageUrl both store the url
        // under PATH with event URL and give identical lines.
        send(new Builder("PAGE").setPage(page));
    }

    public static void reportUrl(String url) {
        send(new Builder("URL").setPath(url));
    }

    public static void recordPageUrl(String url) {
        send(new Builder("URL").setPath(url));
    }

    public static void logSubscribe(Object name, Object id) {
        // SUBSCRIBE uses NAME and ID, while the album comment log below uses ALBUM_NAME and
        // ALBUM_ID.
        send(new Builder("SUBSCRIBE").setName(name).setId(id));
    }

    public static void sendAlbumCommentLog(Object name, Object id) {
        send(new Builder("COMMENT").setAlbumName(name).setAlbumId(id));
    }

    public static void sendDownloadLog(long rid, String format, long size, String result) {
        // The long id and size become decimal text and the result goes under STATE:
        // sendDownloadLog(7, "mp3", 1024, "ok") stores
        // "STAT|DOWNLOAD|ID:7|FORMAT:mp3|SIZE:1024|STATE:ok".
        send(new Builder("DOWNLOAD").setId(rid).put("FORMAT", format).put("SIZE", size).setState(result));
    }

    public static void reportFollow(Object name, Object id, int state, String type, Object psrc) {
        // The int state is stored as decimal text under STATE, and the type string under TYPE.
        send(new Builder("FOLLOW").setName(name).setId(id).setState(state).setType(type).setPsrc(psrc));
    }

    /**
     * reportEvent and reportNtsLike build identical lines: the caller's event, then NAME, ID, POS,
     * TYPE, DIGEST and PSRC.
     */
    public static void reportEvent(String event, Object name, Object id, int pos, int type, String digest, Object psrc) {
        send(new Builder(event).setName(name).setId(id).setPos(pos).setType(type).setDigest(digest).setPsrc(psrc));
    }

    public static void reportNtsLike(String event, Object name, Object id, int pos, int type, String digest, Object psrc) {
        send(new Builder(event).setName(name).setId(id).setPos(pos).setType(type).setDigest(digest).setPsrc(psrc));
    }

    public static void sendCommentLog(String event, Object name, Object id, Object commentId, int pos, int type,
                                      String digest, Object psrc) {
        // COMMENT_ID sits between ID and POS; the eight-argument report below forwards here
        // unchanged.
        send(new Builder(event).setName(name).setId(id).put("COMMENT_ID", commentId).setPos(pos).setType(type)
                .setDigest(digest).setPsrc(psrc));
    }

    public static void report(String event, Object name, Object id, Object commentId, int pos, int type,
                              String digest, Object psrc) {
        sendCommentLog(event, name, id, commentId, pos, type, digest, psrc);
    }
}
