package com.norratra.ad.report;

/**
 * A kind of statistics the ad SDK stores before sending, each in its own table.
 */
public enum LogType {
    /** Ad events (load, show, exposure, click). */
    EVENT("Event", "tme_ad_event_log");

    public final String tableName;
    private final String typeName;

    LogType(String typeName, String tableName) {
        this.typeName = typeName;
        this.tableName = tableName;
    }

    public String getTypeName() {
        return typeName;
    }
}
