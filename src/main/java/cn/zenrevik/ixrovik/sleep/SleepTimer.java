package cn.zenrevik.ixrovik.sleep;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.util.SleepConfig;

/**
 * The sleep timer of the older audiobook app: after the minutes set, playback stops. The time
 * left is kept in {@link SleepConfig#remainingTime}; the listener hears every second and the end.
 */
public final class SleepTimer {

    /** Hears the sleep timer. */
    public interface SleepTimerListener {
        /** The tip changed: 1 the chapter count, 2 the time left. */
        void onTimerUpdate(int countEnd);

        void onTimerFinished();
    }

    private static final long TICK = 1000;
    private static final SleepTimer INSTANCE = new SleepTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SleepTimerListener listener;
    private int minutes;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private SleepTimer() {
    }

    public static SleepTimer getInstance() {
        return INSTANCE;
    }

    /** Time in milliseconds as "mm:ss" (or "h:mm:ss"). */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long mins = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, mins, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", mins, secs);
    }

    public void setListener(SleepTimerListener listener) {
        this.listener = listener;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /** Starts counting down the minutes set. */
    public void start() {
        handler.removeCallbacks(tick);
        if (minutes <= 0) {
            return;
        }
        running = true;
        SleepConfig.remainingTime = minutes * 60000L;
        SleepConfig.remainingMinutes = minutes;
        handler.postDelayed(tick, TICK);
        if (listener != null) {
            listener.onTimerUpdate(2);
        }
    }

    /** Stops the timer without stopping playback. */
    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
        SleepConfig.remainingTime = 0;
        SleepConfig.remainingMinutes = -1;
    }

    private void onTick() {
        SleepConfig.remainingTime = Math.max(0, SleepConfig.remainingTime - TICK);
        SleepConfig.remainingMinutes = (int) ((SleepConfig.remainingTime + 59999) / 60000);
        if (SleepConfig.remainingTime > 0) {
            if (listener != null) {
                listener.onTimerUpdate(2);
            }
            handler.postDelayed(tick, TICK);
            return;
        }
        running = false;
        SleepConfig.mode = -1;
        SleepConfig.minutes = -1;
        SleepConfig.remainingMinutes = -1;
        UserManager.getPlayControl().pause("sleep");
        if (listener != null) {
            listener.onTimerFinished();
        }
    }
}
