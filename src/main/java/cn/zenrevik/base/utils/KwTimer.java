package cn.zenrevik.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer that calls its listener on the main thread until stopped.
 */
public class KwTimer {

    public interface Listener {
        void onTimer(KwTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private int interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, interval);
            if (listener != null) {
                listener.onTimer(KwTimer.this);
            }
        }
    };

    public KwTimer(Listener listener) {
        this.listener = listener;
    }

    /** Ticks every interval milliseconds from now on; a running timer restarts. */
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
