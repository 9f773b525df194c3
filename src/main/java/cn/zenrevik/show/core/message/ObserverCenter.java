package cn.zenrevik.show.core.message;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live-show plug-in's message centre, separate from the app's. Observers attach to an
 * {@link ObserverType} channel; a notification runs its {@link EventTask} on the main thread once
 * for every observer of the channel, with {@link EventTask#observer} set to it. An observer that
 * is not of the task's observer interface is skipped. {@link LiveEventListener}s are plain pieces
 * of work run on the main thread.
 */
public final class ObserverCenter {

    /**
     * A notification. {@link #call()} (or {@link #run()}, for tasks that override it) runs once
     * for each observer of the channel, with {@link #observer} set to that observer.
     */
    public abstract static class EventTask<T> implements Runnable {
        /** The observer being told. */
        public T observer;

        public void call() {
        }

        @Override
        public void run() {
            call();
        }
    }

    /** A piece of work run on the main thread; override whichever of onEvent, call or run fits. */
    public abstract static class LiveEventListener implements Runnable {
        public void onEvent() {
            call();
        }

        public void call() {
        }

        @Override
        public void run() {
            onEvent();
        }
    }

    private static final Map<ObserverType, List<Object>> OBSERVERS =
            new EnumMap<ObserverType, List<Object>>(ObserverType.class);
    private static Handler mainHandler;

    private ObserverCenter() {
    }

    private static synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    // ------------------------------------------------------------------ observers

    /** Attaches an observer to a channel; attaching it twice keeps one entry. */
    public static void attach(ObserverType type, Object observer) {
        if (type == null || observer == null) {
            return;
        }
        CopyOnWriteArrayList<Object> list;
        synchronized (OBSERVERS) {
            list = (CopyOnWriteArrayList<Object>) OBSERVERS.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<Object>();
                OBSERVERS.put(type, list);
            }
        }
        list.addIfAbsent(observer);
    }

    /** Detaches an observer from a channel. */
    public static void detach(ObserverType type, Object observer) {
        if (type == null || observer == null) {
            return;
        }
        List<Object> list;
        synchronized (OBSERVERS) {
            list = OBSERVERS.get(type);
        }
        if (list != null) {
            list.remove(observer);
        }
    }

    public static void register(ObserverType type, Object observer) {
        attach(type, observer);
    }

    public static void unregister(ObserverType type, Object observer) {
        detach(type, observer);
    }

    public static void attachMessage(ObserverType type, Object observer) {
        attach(type, observer);
    }

    public static void detachMessage(ObserverType type, Object observer) {
        detach(type, observer);
    }

    /** Whether the observer is attached to the channel. */
    public static boolean isAttached(ObserverType type, Object observer) {
        List<Object> list;
        synchronized (OBSERVERS) {
            list = OBSERVERS.get(type);
        }
        return list != null && list.contains(observer);
    }

    // ------------------------------------------------------------------ notifications

    /** Notifies the channel's observers on the main thread, after the current message. */
    public static void asyncNotify(final ObserverType type, final EventTask<?> task) {
        if (type == null || task == null) {
            return;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                deliver(type, task);
            }
        });
    }

    public static void post(ObserverType type, EventTask<?> task) {
        asyncNotify(type, task);
    }

    /** Notifies the channel's observers now when on the main thread, otherwise on it. */
    public static void notifyObservers(ObserverType type, EventTask<?> task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (type != null && task != null) {
                deliver(type, task);
            }
            return;
        }
        asyncNotify(type, task);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(ObserverType type, EventTask<?> task) {
        List<Object> list;
        synchronized (OBSERVERS) {
            list = OBSERVERS.get(type);
        }
        if (list == null) {
            return;
        }
        EventTask<Object> t = (EventTask<Object>) task;
        for (Object observer : list) {
            if (!list.contains(observer)) {
                continue; // detached by an earlier observer of this round
            }
            t.observer = observer;
            try {
                t.run();
            } catch (ClassCastException notThisInterface) {
                // the observer is not of this task's interface
            }
        }
        t.observer = null;
    }

    // ------------------------------------------------------------------ work on the main thread

    /** Runs the work on the main thread after the current message. */
    public static void post(Runnable work) {
        if (work != null) {
            handler().post(work);
        }
    }

    /** Runs the work on the main thread: now when already on it. */
    public static void runOnMainThread(Runnable work) {
        if (work == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            handler().post(work);
        }
    }

    public static void runMainThread(Runnable work) {
        runOnMainThread(work);
    }

    /** Runs the work on the main thread after a delay in milliseconds. */
    public static void postDelayed(Runnable work, long delay) {
        if (work != null) {
            handler().postDelayed(work, Math.max(0, delay));
        }
    }

    /** Drops work posted with {@link #post(Runnable)} or {@link #postDelayed} that has not run yet. */
    public static void cancel(Runnable work) {
        if (work != null) {
            handler().removeCallbacks(work);
        }
    }
}
