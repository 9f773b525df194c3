package app.log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Watches requests for a time limit: a request started with {@link #start} and neither removed
 * nor cancelled in time is logged as a timeout under its kind.
 */
public final class TimeoutManager {
    /** Limit for a short request (a page of recommendations), in milliseconds. */
    public static final long TIMEOUT_SHORT = 10000L;
    /** Limit for a long request (a list), in milliseconds. */
    public static final long TIMEOUT_LONG = 20000L;

    private static final TimeoutManager INSTANCE = new TimeoutManager();

    private final Map<String, ScheduledFuture<?>> pending = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "kw-timeout");
            t.setDaemon(true);
            return t;
        }
    });

    private TimeoutManager() {
    }

    public static TimeoutManager getInstance() {
        return INSTANCE;
    }

    private static String key(String kind, int id) {
        return kind + "#" + id;
    }

    /** Starts watching request id of kind; message is logged with the timeout. */
    public synchronized void start(final String kind, final String message, long timeoutMs, final int id) {
        final String key = key(kind, id);
        ScheduledFuture<?> old = pending.remove(key);
        if (old != null) {
            old.cancel(false);
        }
        pending.put(key, timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (TimeoutManager.this) {
                    pending.remove(key);
                }
                LogUploader.sendLog(kind, "TIMEOUT" + (message == null ? "" : "|" + message), -1);
            }
        }, timeoutMs, TimeUnit.MILLISECONDS));
    }

    /** The request finished in time. */
    public synchronized void remove(String kind, int id) {
        ScheduledFuture<?> f = pending.remove(key(kind, id));
        if (f != null) {
            f.cancel(false);
        }
    }

    /** The request ended another way (failed or abandoned): stop watching it. */
    public void cancel(String kind, int id) {
        remove(kind, id);
    }

    synchronized boolean isWatching(String kind, int id) {
        return pending.containsKey(key(kind, id));
    }
}
