package cn.zenrevik.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every interval ms until stopped.
 */
public class TickTimer {

    public interface TickListener {
        void onTimer(TickTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;
    private long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, interval);
            listener.onTimer(TickTimer.this);
        }
    };

    public TickTimer(TickListener listener) {
        this.listener = listener;
    }

    /** Starts ticking every interval ms; the first tick comes after one interval. */
    public void start(int interval) {
        stop();
        this.interval = Math.max(1, interval);
        running = true;
        handler.postDelayed(tick, this.interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
