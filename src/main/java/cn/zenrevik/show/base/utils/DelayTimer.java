package cn.zenrevik.show.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer on the main thread: {@link #start(int, int)} ticks every interval milliseconds, a
 * given number of times (a negative count ticks until stopped). Each tick tells the listener;
 * a {@link TimerCallback} also hears when the last tick has run.
 */
public class DelayTimer {

    /** Hears the ticks (onTimer) and the end (onFinish). Override what you need. */
    public abstract static class TimerCallback {
        public void onTimer(DelayTimer timer) {
        }

        public void onFinish(DelayTimer timer) {
        }
    }

    /** Hears each tick as a timeout. */
    public interface TimeoutListener {
        void onTimeout(DelayTimer timer);
    }

    /** Hears each tick. */
    public interface Listener {
        void onTick(DelayTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerCallback callback;
    private final TimeoutListener timeoutListener;
    private final Listener listener;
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
            }
            boolean last = remaining == 0;
            if (last) {
                running = false;
            } else {
                handler.postDelayed(this, interval);
            }
            if (callback != null) {
                callback.onTimer(DelayTimer.this);
            }
            if (timeoutListener != null) {
                timeoutListener.onTimeout(DelayTimer.this);
            }
            if (listener != null) {
                listener.onTick(DelayTimer.this);
            }
            if (last && callback != null) {
                callback.onFinish(DelayTimer.this);
            }
        }
    };

    public DelayTimer(TimerCallback callback) {
        this(callback, null, null);
    }

    public DelayTimer(TimeoutListener listener) {
        this(null, listener, null);
    }

    public DelayTimer(Listener listener) {
        this(null, null, listener);
    }

    private DelayTimer(TimerCallback callback, TimeoutListener timeoutListener, Listener listener) {
        this.callback = callback;
        this.timeoutListener = timeoutListener;
        this.listener = listener;
    }

    /** Ticks every interval ms, times times (negative: until stopped); restarts a running timer. */
    public void start(int interval, int times) {
        stop();
        if (times == 0) {
            return;
        }
        this.interval = Math.max(0, interval);
        this.remaining = times < 0 ? -1 : times;
        running = true;
        handler.postDelayed(tick, this.interval);
    }

    /** Stops the timer; no tick or finish follows. */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }
}
