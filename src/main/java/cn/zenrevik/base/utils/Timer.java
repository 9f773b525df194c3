package cn.zenrevik.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every interval milliseconds until stopped.
 */
public class Timer {

    /** Hears each tick. */
    public interface TimerListener {
        void onTimer(Timer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerListener listener;
    private long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, interval);
            listener.onTimer(Timer.this);
        }
    };

    public Timer(TimerListener listener) {
        this.listener = listener;
    }

    /** Ticks every interval milliseconds; the first tick comes after one interval. */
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
}
