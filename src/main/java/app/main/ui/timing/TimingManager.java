package app.main.ui.timing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

/**
 * The sleep timer of the listening app: stop playing after a number of minutes (time mode) or
 * after a number of chapters (chapter mode). Pages register a listener under a key; the timer
 * tells them when it starts, each second or chapter, and when it stops.
 */
public final class TimingManager {

    /**
     * What a page hears from the timer. Pages name the events in several ways; each group below
     * is one event, and a page overrides one name of it. The boolean says the timer was just set
     * (the first report after a start).
     */
    public interface TimingListener {

        /** A second of the time mode went by. */
        default void onTimeUpdate(boolean isSelf) {
            onCountdownTiming(isSelf);
        }

        default void onCountdownTiming(boolean isSelf) {
            onTimeTimingUpdate(isSelf);
        }

        default void onTimeTimingUpdate(boolean isSelf) {
            onTimingUpdate();
        }

        /** A chapter of the chapter mode ended. */
        default void onCountUpdate(boolean isSelf) {
            onChapterTiming(isSelf);
        }

        default void onChapterTiming(boolean isSelf) {
            onChapterTimingUpdate(isSelf);
        }

        default void onChapterTimingUpdate(boolean isSelf) {
            onTimingUpdate();
        }

        /** The remaining time or chapters changed. */
        default void onTimingUpdate() {
        }

        /** The timer was switched on or off. */
        default void onTimingStateChanged(boolean on) {
        }

        /** The timer stopped (cancelled, or run out). */
        default void onCancel() {
            onTimingCleared();
        }

        default void onTimingCleared() {
            onTimingStop();
        }

        default void onTimingStop() {
            onTimingEnd(true);
        }

        /** The timer ended; byUser when it was cancelled rather than run out. */
        default void onTimingEnd(boolean byUser) {
        }
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_TIME = 1;
    private static final int MODE_CHAPTER = 2;
    private static final String SECTION = "ixrovik_setting";
    private static final String KEY_ALWAYS = "sleep_always_timing";

    private static TimingManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, TimingListener> listeners = new TreeMap<>();
    private int mode = MODE_NONE;
    private int timeMinutes;
    private int chapterCount;
    private long endTimeMillis;
    private int chaptersLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mode != MODE_TIME) {
                return;
            }
            if (System.currentTimeMillis() >= endTimeMillis) {
                finish();
                return;
            }
            for (TimingListener l : snapshot()) {
                l.onTimeUpdate(false);
            }
            handler.postDelayed(this, 1000);
        }
    };

    private final PlayControlObserver playObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_PlayStop(boolean endOfTrack) {
            if (mode != MODE_CHAPTER || !endOfTrack) {
                return;
            }
            chaptersLeft--;
            if (chaptersLeft <= 0) {
                finish();
                return;
            }
            for (TimingListener l : snapshot()) {
                l.onCountUpdate(false);
            }
        }
    };

    private TimingManager() {
    }

    public static synchronized TimingManager getInstance() {
        if (instance == null) {
            instance = new TimingManager();
        }
        return instance;
    }

    private ArrayList<TimingListener> snapshot() {
        return new ArrayList<>(listeners.values());
    }

    /** Registers listener under key, replacing the one there. */
    public void addListener(int key, TimingListener listener) {
        if (listener != null) {
            listeners.put(key, listener);
        }
    }

    public void removeListener(int key) {
        listeners.remove(key);
    }

    /** Removes the listener of key. */
    public void cancelTiming(int key) {
        removeListener(key);
    }

    /** Stops playing after minutes. */
    public void startTimeTiming(int minutes) {
        clear();
        mode = MODE_TIME;
        timeMinutes = minutes;
        endTimeMillis = System.currentTimeMillis() + minutes * 60_000L;
        handler.postDelayed(tick, 1000);
        for (TimingListener l : snapshot()) {
            l.onTimingStateChanged(true);
            l.onTimeUpdate(true);
        }
    }

    /** Stops playing after count chapters end. */
    public void startChapterTiming(int count) {
        clear();
        mode = MODE_CHAPTER;
        chapterCount = count;
        chaptersLeft = count;
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TINGSHUCONTROL, playObserver);
        for (TimingListener l : snapshot()) {
            l.onTimingStateChanged(true);
            l.onCountUpdate(true);
        }
    }

    /** Switches the timer off. */
    public void stopTiming() {
        boolean wasOn = mode != MODE_NONE;
        clear();
        if (wasOn) {
            for (TimingListener l : snapshot()) {
                l.onTimingStateChanged(false);
                l.onCancel();
            }
        }
    }

    private void clear() {
        handler.removeCallbacks(tick);
        if (mode == MODE_CHAPTER) {
            ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TINGSHUCONTROL, playObserver);
        }
        mode = MODE_NONE;
    }

    /** The timer ran out: playing stops. */
    private void finish() {
        clear();
        if (UserManager.getPlayControl() != null) {
            UserManager.getPlayControl().pause("sleep_timer");
        }
        for (TimingListener l : snapshot()) {
            l.onTimingStateChanged(false);
            l.onCancel();
        }
    }

    /** Whether the timer is kept for the next times ("always") rather than once. */
    public void setAlwaysTiming(boolean always) {
        ConfigStore.setBoolean(SECTION, KEY_ALWAYS, always, false);
    }

    public boolean isAlwaysTiming() {
        return ConfigStore.getBoolean(SECTION, KEY_ALWAYS, false);
    }

    public boolean isTimeTiming() {
        return mode == MODE_TIME;
    }

    public boolean isTimeMode() {
        return isTimeTiming();
    }

    public boolean isCountdownActive() {
        return isTimeTiming();
    }

    public boolean isChapterTiming() {
        return mode == MODE_CHAPTER;
    }

    public boolean isCountMode() {
        return isChapterTiming();
    }

    public boolean isChapterTimingActive() {
        return isChapterTiming();
    }

    /** Minutes the time mode was last set to. */
    public int getTimeMinutes() {
        return timeMinutes;
    }

    /** Chapters the chapter mode was last set to. */
    public int getChapterCount() {
        return chapterCount;
    }

    /** What is left: "mm:ss" in time mode, "n集" in chapter mode, "" when off. */
    public String getTimeText() {
        if (mode == MODE_TIME) {
            long seconds = Math.max(0, (endTimeMillis - System.currentTimeMillis()) / 1000);
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
        if (mode == MODE_CHAPTER) {
            return Math.max(0, chaptersLeft) + "集";
        }
        return "";
    }

    public String getCountText() {
        return getTimeText();
    }

    public String getCountdownText() {
        return getTimeText();
    }

    public String getTimeRemainText() {
        return getTimeText();
    }

    public String getChapterRemainText() {
        return getTimeText();
    }

    /** The side menu's text of the timer: what is left, or "" when off. */
    public String getTimingDesc() {
        return getTimeText();
    }
}
