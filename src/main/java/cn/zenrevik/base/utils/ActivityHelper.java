/*
 * Keeps an in-memory log of screen events and writes each one to the app log, alongside a
 * double-press back handler and two screen helpers. Every static recorder funnels into record,
 * which turns a name and an optional value into one string, appends it to the shared EVENTS list
 * under its lock and then logs it; getRecentEvents hands out a snapshot of that list. The list is
 * static, so all callers and threads share it, and after each add it holds no more than MAX_EVENTS
 * entries. Only handleBackKey needs an instance, whose state is the time of the last back press.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.uilib.ToastUtils;

import app.log.AppLogger;

/**
 * User-action statistics of the screens, and two helpers of the old main screen.
 * <p>
 * Each statistics call records one event: its name (the method name, or the event id given to
 * onEvent) and its value. The last events are kept in memory (see getRecentEvents) and written
 * to the app log. hideSoftInput and showToast act on the screen as their names say.
 * <p>
 * An instance serves the old standalone main screen: handleBackKey sends the app to the
 * background on the second back press within two seconds.
 */
public class ActivityHelper {

    /**
     * Tag under which every recorded entry reaches AppLogger.
     */
    private static final String TAG = "ActivityHelper";
    /**
     * Cap on EVENTS; the 201st entry pushes out the oldest, so the list keeps the last 200.
     */
    private static final int MAX_EVENTS = 200;
    /**
     * Window in milliseconds within which a second back press still counts as the second press.
     */
    private static final long EXIT_INTERVAL = 2000;
    /**
     * Shared by every thread and every call; guarded by synchronizing on the list itself.
     */
    private static final List<String> EVENTS = new ArrayList<>();

    /**
     * The screen that handleBackKey sends to the background.
     */
    private final Activity activity;
    /**
     * elapsedRealtime of the pending first press, or 0 when none is pending; elapsedRealtime keeps
     * counting through clock changes and sleep.
     */
    private long lastBackTime;

    public ActivityHelper(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    /** First press: a hint; second press within two seconds: the app goes to the background. */
    public void handleBackKey() {
        // Example: a press at 10 000 ms sets lastBackTime; another at 11 500 ms is 1 500 ms later,
        // under 2 000, so the task moves back; one at 12 100 ms would instead show the hint again
        // and restart the window.
        long now = SystemClock.elapsedRealtime();
        if (now - lastBackTime < EXIT_INTERVAL) {
            // Reset so that the next press after the user returns starts over with the hint rather
            // than exiting at once.
            lastBackTime = 0;
            // true works even when this activity is not the task's root; nothing is finished, the
            // task only goes to the background.
            activity.moveTaskToBack(true);
        } else {
            lastBackTime = now;
            // Shown on the first press and whenever the previous press is older than the window.
            ToastUtils.show("再按一次返回键退出");
        }
    }

    /** Records event with value (may be null). */
    public static void record(String event, Object value) {
        // Example: record("logLyricSize", 18) gives "logLyricSize:18", and a null value gives just
        // the name; a non-null value is turned into text by string concatenation.
        String entry = value == null ? event : event + ":" + value;
        // Add and trim happen under one lock, so concurrent callers never see the list above the
        // cap or lose an entry.
        synchronized (EVENTS) {
            EVENTS.add(entry);
            if (EVENTS.size() > MAX_EVENTS) {
                // At most one entry is over the cap after a single add, so removing index 0 once
                // brings the list back to 200.
                EVENTS.remove(0);
            }
        }
        // Logged outside the lock, so log lines from different threads can come out in a different
        // order from the one the list keeps.
        AppLogger.logMessage(TAG, entry);
    }

    /** The events recorded last, oldest first. */
    public static List<String> getRecentEvents() {
        // The copy is taken under the lock, so it is never half-updated; the unmodifiable wrapper
        // stops callers from changing it, and later records do not show up in it.
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    /** Records eventId with label. */
    public static void onEvent(Context context, String eventId, String label) {
        // Example: onEvent(ctx, "share", "album") records "share:album"; the event id itself
        // becomes the entry's name.
        record(eventId, label);
    }

    public static void sendClickEvent(Context context, String eventId, String label) {
        // Same entry as onEvent with the same arguments.
        onEvent(context, eventId, label);
    }

    public static void logEvent(Context context, String event) {
        // Records the bare name, as onEvent would with a null label.
        record(event, null);
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(Context context) {
        // Only an Activity has a focused view to ask for; any other context returns with nothing
        // done.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // No focused view means there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows message, and records it. */
    public static void showToast(Context context, String message) {
        // Recorded before showing, so the event is kept even if showing the message fails; the
        // entry is "showToast:" followed by the message.
        record("showToast", message);
        ToastUtils.show(message);
    }

    /**
     * From here to updateState, each method records only its own name, with no value, and changes
     * nothing on the screen; for example, applyDialogWindow adds the entry "applyDialogWindow".
     */
    public static void applyDialogWindow(Context context) {
        record("applyDialogWindow", null);
    }

    public static void applyPageTransition(Context context) {
        record("applyPageTransition", null);
    }

    public static void applyStatusBarStyle(Context context) {
        record("applyStatusBarStyle", null);
    }

    public static void applyWindowStyle(Context context) {
        record("applyWindowStyle", null);
    }

    public static void beforeJump(Context context) {
        record("beforeJump", null);
    }

    public static void beforeShowDialog(Context context) {
        record("beforeShowDialog", null);
    }

    public static void beginLocalPicking(Context context) {
        record("beginLocalPicking", null);
    }

    public static void bindContext(Context context) {
        record("bindContext", null);
    }

    public static void endLocalPicking(Context context) {
        record("endLocalPicking", null);
    }

    public static void enterDialogMode(Context context) {
        record("enterDialogMode", null);
    }

    public static void exitDialogMode(Context context) {
        record("exitDialogMode", null);
    }

    /**
     * Records finishActivity and returns; the activity stays open.
     */
    public static void finishActivity(Context context) {
        record("finishActivity", null);
    }

    public static void logLocalAlbumPlay(Context context) {
        record("logLocalAlbumPlay", null);
    }

    public static void onContentFeedbackClick(Context context) {
        record("onContentFeedbackClick", null);
    }

    public static void onDeleteClicked(Context context) {
        record("onDeleteClicked", null);
    }

    public static void onDeleteConfirmed(Context context) {
        record("onDeleteConfirmed", null);
    }

    public static void onDownloadClick(Context context) {
        record("onDownloadClick", null);
    }

    public static void onDownloadClicked(Context context) {
        record("onDownloadClicked", null);
    }

    public static void onEnterMyProgram(Context context) {
        record("onEnterMyProgram", null);
    }

    public static void onFavoriteClicked(Context context) {
        record("onFavoriteClicked", null);
    }

    public static void onFeedbackSubmitted(Context context) {
        record("onFeedbackSubmitted", null);
    }

    public static void onMvPageCreated(Context context) {
        record("onMvPageCreated", null);
    }

    public static void onMvPlayEndLogged(Context context) {
        record("onMvPlayEndLogged", null);
    }

    public static void onMvPlayLogged(Context context) {
        record("onMvPlayLogged", null);
    }

    public static void onNoContentFeedback(Context context) {
        record("onNoContentFeedback", null);
    }

    public static void onNoContentShown(Context context) {
        record("onNoContentShown", null);
    }

    public static void onPicFlowEnabled(Context context) {
        record("onPicFlowEnabled", null);
    }

    public static void onProgramItemClick(Context context) {
        record("onProgramItemClick", null);
    }

    public static void onSearchNone(Context context) {
        record("onSearchNone", null);
    }

    public static void onShareClicked(Context context) {
        record("onShareClicked", null);
    }

    public static void onUpgradeConfigReceived(Context context) {
        record("onUpgradeConfigReceived", null);
    }

    public static void onVoiceSearchEntered(Context context) {
        record("onVoiceSearchEntered", null);
    }

    public static void openDownloadPage(Context context) {
        record("openDownloadPage", null);
    }

    /**
     * Records the name only; no page is opened.
     */
    public static void openPlayPage(Context context) {
        record("openPlayPage", null);
    }

    public static void prepare(Context context) {
        record("prepare", null);
    }

    public static void prepareActivity(Context context) {
        record("prepareActivity", null);
    }

    public static void prepareForDownload(Context context) {
        record("prepareForDownload", null);
    }

    public static void prepareMvPage(Context context) {
        record("prepareMvPage", null);
    }

    public static void updateDownloadNotice(Context context) {
        record("updateDownloadNotice", null);
    }

    public static void updateFinishedNotice(Context context) {
        record("updateFinishedNotice", null);
    }

    public static void updateState(Context context) {
        record("updateState", null);
    }

    /**
     * From here to the end, each method records its own name with the value given; for example,
     * handlePushClick(ctx, 5) records "handlePushClick:5", and a null value leaves just the name.
     */
    public static void handlePushClick(Context context, Object value) {
        record("handlePushClick", value);
    }

    public static void handleSendCommentError(Context context, Object value) {
        record("handleSendCommentError", value);
    }

    /**
     * The Area methods share this form, one name per area; the value is whatever the caller
     * passes, stored as text.
     */
    public static void logAncientArea(Context context, Object value) {
        record("logAncientArea", value);
    }

    public static void logArtistPictureEnabled(Context context, Object value) {
        record("logArtistPictureEnabled", value);
    }

    public static void logBatchClick(Context context, Object value) {
        record("logBatchClick", value);
    }

    public static void logBuddhistArea(Context context, Object value) {
        record("logBuddhistArea", value);
    }

    public static void logChildrenArea(Context context, Object value) {
        record("logChildrenArea", value);
    }

    public static void logComicArea(Context context, Object value) {
        record("logComicArea", value);
    }

    public static void logCrosstalkArea(Context context, Object value) {
        record("logCrosstalkArea", value);
    }

    public static void logDjArea(Context context, Object value) {
        record("logDjArea", value);
    }

    public static void logEnglishArea(Context context, Object value) {
        record("logEnglishArea", value);
    }

    /**
     * An exception passed as the value is stored through its toString, class name and message, not
     * its stack trace.
     */
    public static void logError(Context context, Object value) {
        record("logError", value);
    }

    public static void logFilmArea(Context context, Object value) {
        record("logFilmArea", value);
    }

    public static void logFirstPublishArea(Context context, Object value) {
        record("logFirstPublishArea", value);
    }

    public static void logHighQualityArea(Context context, Object value) {
        record("logHighQualityArea", value);
    }

    public static void logLightMusicArea(Context context, Object value) {
        record("logLightMusicArea", value);
    }

    public static void logListClick(Context context, Object value) {
        record("logListClick", value);
    }

    public static void logListPlay(Context context, Object value) {
        record("logListPlay", value);
    }

    public static void logLyricFullscreen(Context context, Object value) {
        record("logLyricFullscreen", value);
    }

    public static void logLyricHighColor(Context context, Object value) {
        record("logLyricHighColor", value);
    }

    public static void logLyricSize(Context context, Object value) {
        record("logLyricSize", value);
    }

    public static void logNovelArea(Context context, Object value) {
        record("logNovelArea", value);
    }

    public static void logOccultArea(Context context, Object value) {
        record("logOccultArea", value);
    }

    public static void logOperaArea(Context context, Object value) {
        record("logOperaArea", value);
    }

    /**
     * The entry name stays logPageEvent whatever the value, unlike onEvent, where the caller picks
     * the name.
     */
    public static void logPageEvent(Context context, Object value) {
        record("logPageEvent", value);
    }

    public static void logPlayRandomClick(Context context, Object value) {
        record("logPlayRandomClick", value);
    }

    public static void logRingArea(Context context, Object value) {
        record("logRingArea", value);
    }

    public static void logRunningArea(Context context, Object value) {
        record("logRunningArea", value);
    }

    public static void logStarArea(Context context, Object value) {
        record("logStarArea", value);
    }

    public static void logStorytellingArea(Context context, Object value) {
        record("logStorytellingArea", value);
    }

    public static void logTemplateArea(Context context, Object value) {
        record("logTemplateArea", value);
    }

    public static void logTemplateAreaOpen(Context context, Object value) {
        record("logTemplateAreaOpen", value);
    }

    public static void logWifiDownClose(Context context, Object value) {
        record("logWifiDownClose", value);
    }

    public static void markFromSimilar(Context context, Object value) {
        record("markFromSimilar", value);
    }

    public static void notifySubscribe(Context context, Object value) {
        record("notifySubscribe", value);
    }

    /**
     * notifySubscribe and notifySubscribeWithDialog record different names, so the list tells the
     * two apart only by name.
     */
    public static void notifySubscribeWithDialog(Context context, Object value) {
        record("notifySubscribeWithDialog", value);
    }

    public static void onMvPlayClicked(Context context, Object value) {
        record("onMvPlayClicked", value);
    }

    public static void onPermissionSettingOpened(Context context, Object value) {
        record("onPermissionSettingOpened", value);
    }

    public static void onSubscribe(Context context, Object value) {
        record("onSubscribe", value);
    }

    public static void onSubscribeFromDialog(Context context, Object value) {
        record("onSubscribeFromDialog", value);
    }

    public static void openPushPage(Context context, Object value) {
        record("openPushPage", value);
    }

    public static void recordBatchFrom(Context context, Object value) {
        record("recordBatchFrom", value);
    }

    public static void recordMvQuality(Context context, Object value) {
        record("recordMvQuality", value);
    }

    public static void recordPlayAllFrom(Context context, Object value) {
        record("recordPlayAllFrom", value);
    }

    public static void recordPlayFrom(Context context, Object value) {
        record("recordPlayFrom", value);
    }

    public static void reportClick(Context context, Object value) {
        record("reportClick", value);
    }

    public static void reportMvQuality(Context context, Object value) {
        record("reportMvQuality", value);
    }

    /**
     * Records under the fixed name sendEvent; the value only follows the colon, so callers that
     * want their own event id use onEvent.
     */
    public static void sendEvent(Context context, Object value) {
        record("sendEvent", value);
    }

    public static void sendPushClickLog(Context context, Object value) {
        record("sendPushClickLog", value);
    }

    public static void showCollectError(Context context, Object value) {
        record("showCollectError", value);
    }

    public static void showLargeJsonError(Context context, Object value) {
        record("showLargeJsonError", value);
    }

    /**
     * As with sendEvent: the fixed name trackEvent, with the value after the colon.
     */
    public static void trackEvent(Context context, Object value) {
        record("trackEvent", value);
    }
}
