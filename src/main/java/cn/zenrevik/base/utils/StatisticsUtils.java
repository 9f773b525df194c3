/*
 * Writes each UI event as one line, "UI_EVENT|" followed by the event text, into LogDatabase.
 * Every other method here funnels into logEvent(String), and the Context arguments play no part in
 * what is written.
 */
package cn.zenrevik.base.utils;

import android.content.Context;

import app.database.LogDatabase;

/**
 * Counts UI events ("UI_EVENT|..." lines in the local log store).
 */
public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    public static void logEvent(String event) {
        LogDatabase.insert("UI_EVENT|" + event);
    }

    public static void logEvent(Context context, String event) {
        logEvent(event);
    }

    public static void onEvent(String event) {
        logEvent(event);
    }

    public static void recordEvent(Context context, String event) {
        logEvent(event);
    }

    public static void sendClickEvent(Context context, String event) {
        logEvent(event);
    }

    /**
     * The label is joined with '|': event "play" with label "list" is stored as
     * "UI_EVENT|play|list".
     */
    public static void sendEvent(Context context, String event, String label) {
        logEvent(event + "|" + label);
    }

    /**
     * The source id follows a "|SRC_ID:" marker, so event "e" with id 12 is stored as
     * "UI_EVENT|e|SRC_ID:12".
     */
    public static void sendLog(String event, long sourceId) {
        logEvent(event + "|SRC_ID:" + sourceId);
    }

    public static void recordUserIconClick(Context context, String userName) {
        logEvent("PicFlowUserIcon|" + userName);
    }

    public static void recordPublishClick(Context context) {
        logEvent("PicFlowPublish");
    }

    public static void onLetterTouched(Context context) {
        logEvent("LocalLetterIndex");
    }
}
