package cn.zenrevik.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its callback on the main thread every interval milliseconds, forever or a given number
 * of times, until stopped. Starting again restarts the count.
 */
public class RefreshTimer {

    /** Told on each tick. */
    public interface TimerCallback {
        void onTimer(RefreshTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerCallback callback;
    private int interval;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (remaining > 0) {
                remaining--;
                if (remaining == 0) {
                    running = false;
                }
            }
            if (running) {
                handler.postDelayed(this, interval);
            }
            if (callback != null) {
                callback.onTimer(RefreshTimer.this);
            }
        }
    };

    public RefreshTimer(TimerCallback callback) {
        this.callback = callback;
    }

    /** Ticks every intervalMs until stopped. */
    public void start(int intervalMs) {
        start(intervalMs, -1);
    }

    /** Ticks every intervalMs, times times (any number below 1: until stopped). */
    public void start(int intervalMs, int times) {
        stop();
        interval = Math.max(1, intervalMs);
        remaining = times > 0 ? times : -1;
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
