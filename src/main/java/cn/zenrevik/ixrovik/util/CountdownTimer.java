package cn.zenrevik.ixrovik.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down a number of ticks on the main thread and tells its callback at each tick and at
 * the end.
 */
public class CountdownTimer {

    /** Hears the countdown. */
    public interface Callback {
        /** remaining ticks are left after this one. */
        void onTick(int remaining);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private int remaining;
    private int intervalMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining > 0) {
                callback.onTick(remaining);
                handler.postDelayed(this, intervalMs);
            } else {
                remaining = 0;
                callback.onFinish();
            }
        }
    };

    public CountdownTimer(Callback callback) {
        this.callback = callback;
    }

    /** Starts counting ticks ticks, one every intervalMs milliseconds. */
    public void start(int intervalMs, int ticks) {
        cancel();
        this.intervalMs = Math.max(1, intervalMs);
        this.remaining = Math.max(1, ticks);
        handler.postDelayed(tick, this.intervalMs);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
