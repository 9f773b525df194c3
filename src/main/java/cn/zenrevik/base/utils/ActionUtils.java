/*
 * Each public method passes one fixed event name, such as FEEDBACK for logFeedbackClick, to
 * StatisticsUtils.logEvent through the private log helper, so changing a string changes what the
 * statistics record.
 */
package cn.zenrevik.base.utils;

import android.content.Context;

/**
 * Named user actions of the side menu, sound effects and content feedback.
 */
public final class ActionUtils {

    private ActionUtils() {
    }

    /**
     * The single path to StatisticsUtils; every action below goes through here.
     */
    private static void log(String action) {
        StatisticsUtils.logEvent(action);
    }

    public static void log3DOpen(Context context) {
        log("3D_OPEN");
    }

    public static void log3DOpenEffect(Context context) {
        log("3D_OPEN_EFFECT");
    }

    public static void log3DClose(Context context) {
        log("3D_CLOSE");
    }

    public static void logChangeSkinClick(Context context) {
        log("CHANGE_SKIN");
    }

    public static void logFeedbackClick(Context context) {
        log("FEEDBACK");
    }

    public static void logListenMusicClick(Context context) {
        log("LISTEN_MUSIC");
    }

    /**
     * The five content-feedback actions share the CONTENT_FEEDBACK_ prefix, which keeps them apart
     * from the menu names above.
     */
    public static void logContentFeedbackOpen(Context context) {
        log("CONTENT_FEEDBACK_OPEN");
    }

    public static void logContentFeedbackTry(Context context) {
        log("CONTENT_FEEDBACK_TRY");
    }

    public static void logContentFeedbackDislike(Context context) {
        log("CONTENT_FEEDBACK_DISLIKE");
    }

    public static void logContentFeedbackNotFault(Context context) {
        log("CONTENT_FEEDBACK_NOT_FAULT");
    }

    public static void logContentFeedbackUnsatisfied(Context context) {
        log("CONTENT_FEEDBACK_UNSATISFIED");
    }
}
