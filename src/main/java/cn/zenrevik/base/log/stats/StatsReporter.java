/*
 * Builds listening-calendar events as ordered KEY:value fields and passes each finished line to
 * LogDatabase.insert. A StatsEvent is filled through setters that all go through one private put,
 * then given to report or send, which behave the same. Events share no state.
 */
package cn.zenrevik.base.log.stats;

import app.database.LogDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records listening-calendar statistics in the local log store ("STATS|..." lines).
 */
public final class StatsReporter {

    private StatsReporter() {
    }

    /** One statistics event; every setter returns the event. */
    public static class StatsEvent {
        private final String name;
        /**
         * Insertion order fixes field order in the line; setting a key again replaces its value in
         * place.
         */
        private final Map<String, String> fields = new LinkedHashMap<>();

        public StatsEvent(String name) {
            this.name = name == null ? "" : name;
        }

        /**
         * Null values are stored as "", others as their String.valueOf text, so setType(3) stores
         * "3".
         */
        private StatsEvent put(String key, Object value) {
            fields.put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        public StatsEvent setPsrc(Object psrc) {
            return put("PSRC", psrc);
        }

        public StatsEvent setParam(Object param) {
            return put("PARAM", param);
        }

        public StatsEvent setPath(Object path) {
            return put("PATH", path);
        }

        public StatsEvent setType(int type) {
            return put("TYPE", type);
        }

        public StatsEvent setSourceType(int type) {
            return put("SOURCE_TYPE", type);
        }

        public StatsEvent setSType(int sType) {
            return put("STYPE", sType);
        }

        public StatsEvent setThemeId(String themeId) {
            return put("THEME_ID", themeId);
        }

        public StatsEvent setThemeIndex(String themeIndex) {
            return put("THEME_INDEX", themeIndex);
        }

        public StatsEvent setResourceId(Object resourceId) {
            return put("RESOURCE_ID", resourceId);
        }

        public StatsEvent setSourceName(String sourceName) {
            return put("SOURCE_NAME", sourceName);
        }

        /** Adds a field of any name. */
        public StatsEvent addParam(String key, Object value) {
            // A null key is skipped; without this check it would be stored and appear as "null" in
            // the line.
            return key == null ? this : put(key, value);
        }

        public String toLogLine() {
            // new StatsEvent("calendar").setType(2).setPsrc("a") gives
            // "STATS|calendar|TYPE:2|PSRC:a"; a null name with no fields gives just "STATS|".
            StringBuilder sb = new StringBuilder("STATS|").append(name);
            for (Map.Entry<String, String> e : fields.entrySet()) {
                sb.append('|').append(e.getKey()).append(':').append(e.getValue());
            }
            return sb.toString();
        }
    }

    public static void report(StatsEvent event) {
        // A null event stores nothing; send forwards here.
        if (event != null) {
            LogDatabase.insert(event.toLogLine());
        }
    }

    public static void send(StatsEvent event) {
        report(event);
    }
}
