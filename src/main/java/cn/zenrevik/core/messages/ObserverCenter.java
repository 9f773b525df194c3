package cn.zenrevik.core.messages;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.zenrevik.core.message.ObserverType;

/**
 * The app's message centre. Observers attach to an {@link ObserverType} channel; a notification
 * on a channel runs its {@link ObserverCallback} on the main thread once for every observer
 * attached there, with {@link ObserverCallback#ob} set to that observer. Tasks run on the main
 * thread, now, later or after a delay.
 *
 * <p>An observer that is not of the callback's observer interface is skipped for that
 * callback: one channel may carry observers of several interfaces.
 */
public final class ObserverCenter {

    /** A piece of work run by the message centre. */
    public static abstract class Task {
        public abstract void call();
    }

    /** A task, as most callers name it. */
    public static abstract class Task2 extends Task {
    }

    public static abstract class Runner extends Task {
    }

    public static abstract class DelayedTask extends Task {
    }

    public static abstract class CallerTask extends Task {
    }

    public static abstract class UiRunner extends Task {
    }

    public static abstract class UiTask extends Task {
    }

    public static abstract class ObserverTask extends Task {
    }

    /**
     * A notification: {@link #call()} runs once for each observer of the channel, with
     * {@link #ob} set to that observer.
     */
    public static abstract class ObserverCallback<T> extends Task {
        public T ob;
    }

    public static abstract class Caller<T> extends ObserverCallback<T> {
    }

    public static abstract class ObserverNotifier<T> extends ObserverCallback<T> {
    }

    public static abstract class ObserverRunner<T> extends ObserverCallback<T> {
    }

    public static abstract class ICallback<T> extends ObserverCallback<T> {
    }

    private static final ObserverCenter INSTANCE = new ObserverCenter();

    private final Map<ObserverType, List<Object>> observers = new EnumMap<ObserverType, List<Object>>(ObserverType.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService background;

    private ObserverCenter() {
    }

    public static ObserverCenter getInstance() {
        return INSTANCE;
    }

    /** The main-thread runner: the message centre itself. */
    public static ObserverCenter getMainExecutor() {
        return INSTANCE;
    }

    public static ObserverCenter getMainThreadExecutor() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ observers

    /** Attaches an observer to a channel; attaching it twice keeps one entry. */
    public void attach(ObserverType type, Object observer) {
        if (type == null || observer == null) {
            return;
        }
        List<Object> list;
        synchronized (observers) {
            list = observers.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<Object>();
                observers.put(type, list);
            }
        }
        ((CopyOnWriteArrayList<Object>) list).addIfAbsent(observer);
    }

    /** Detaches an observer from a channel. */
    public void detach(ObserverType type, Object observer) {
        if (type == null || observer == null) {
            return;
        }
        List<Object> list;
        synchronized (observers) {
            list = observers.get(type);
        }
        if (list != null) {
            list.remove(observer);
        }
    }

    public void attachObserver(ObserverType type, Object observer) {
        attach(type, observer);
    }

    public void detachObserver(ObserverType type, Object observer) {
        detach(type, observer);
    }

    public void attachMessage(ObserverType type, Object observer) {
        attach(type, observer);
    }

    public void detachMessage(ObserverType type, Object observer) {
        detach(type, observer);
    }

    public void register(ObserverType type, Object observer) {
        attach(type, observer);
    }

    public void unregister(ObserverType type, Object observer) {
        detach(type, observer);
    }

    public void addObserver(ObserverType type, Object observer) {
        attach(type, observer);
    }

    public void removeObserver(ObserverType type, Object observer) {
        detach(type, observer);
    }

    public void registerObserver(ObserverType type, Object observer) {
        attach(type, observer);
    }

    public void unregisterObserver(ObserverType type, Object observer) {
        detach(type, observer);
    }

    /** Stops delivering: every observer is detached. Tasks posted afterwards still run. */
    public void stop() {
        synchronized (observers) {
            observers.clear();
        }
    }

    // ------------------------------------------------------------------ notifications

    /** Notifies the channel's observers on the main thread, after the current message. */
    public void asyncNotify(final ObserverType type, final ObserverCallback<?> callback) {
        if (type == null || callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(type, callback);
            }
        });
    }

    /** Notifies the channel's observers on the main thread after a delay in milliseconds. */
    public void asyncNotifyDelayed(final ObserverType type, long delay, final ObserverCallback<?> callback) {
        if (type == null || callback == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliver(type, callback);
            }
        }, Math.max(0, delay));
    }

    /**
     * Notifies the channel's observers on the main thread and returns when they have all been
     * called: at once on the main thread, otherwise after the main thread has run them.
     */
    public void syncNotify(final ObserverType type, final ObserverCallback<?> callback) {
        if (type == null || callback == null) {
            return;
        }
        syncRun(new Task() {
            @Override
            public void call() {
                deliver(type, callback);
            }
        });
    }

    public void notifyObservers(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void notifyObserver(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void notifyAsync(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void notifySync(ObserverType type, ObserverCallback<?> callback) {
        syncNotify(type, callback);
    }

    public void notify(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void notifyAll(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void dispatch(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void dispatchObservers(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void tell(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void sendNotify(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void postNotify(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void post(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void register(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void registerObserver(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    public void addCallbackObserver(ObserverType type, ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    @SuppressWarnings("unchecked")
    private void deliver(ObserverType type, ObserverCallback<?> callback) {
        List<Object> list;
        synchronized (observers) {
            list = observers.get(type);
        }
        if (list == null) {
            return;
        }
        ObserverCallback<Object> cb = (ObserverCallback<Object>) callback;
        for (Object observer : list) {
            if (!list.contains(observer)) {
                continue; // detached by an earlier observer of this round
            }
            cb.ob = observer;
            try {
                cb.call();
            } catch (ClassCastException notThisInterface) {
                // the observer is not of this callback's interface
            }
        }
        cb.ob = null;
    }

    // ------------------------------------------------------------------ tasks

    /** Runs the task on the main thread after the current message. */
    public void asyncRun(final Task task) {
        if (task == null) {
            return;
        }
        mainHandler.post(toRunnable(task));
    }

    /** Runs the task on the main thread after a delay in milliseconds. */
    public void asyncRunDelayed(long delay, Task task) {
        if (task == null) {
            return;
        }
        mainHandler.postDelayed(toRunnable(task), Math.max(0, delay));
    }

    /**
     * Runs the task on the main thread and returns when it has run: at once on the main thread,
     * otherwise after the main thread has run it.
     */
    public void syncRun(final Task task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.call();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the task on a background thread. */
    public void runAsync(Task task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (background == null) {
                background = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "ObserverCenter-bg");
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
        }
        background.execute(toRunnable(task));
    }

    /** Runs the task on the thread of the given handler. */
    public void postToThread(Handler handler, Task task) {
        if (task == null) {
            return;
        }
        (handler != null ? handler : mainHandler).post(toRunnable(task));
    }

    public void post(Task task) {
        asyncRun(task);
    }

    public void postMain(Task task) {
        asyncRun(task);
    }

    public void postToMain(Task task) {
        asyncRun(task);
    }

    public void postOnMain(Task task) {
        asyncRun(task);
    }

    public void postNow(Task task) {
        asyncRun(task);
    }

    public void postLater(Task task) {
        asyncRun(task);
    }

    public void postIdle(Task task) {
        asyncRun(task);
    }

    public void dispatch(Task task) {
        asyncRun(task);
    }

    public void runOnMainThread(Task task) {
        asyncRun(task);
    }

    public void runOnMain(Task task) {
        asyncRun(task);
    }

    public void postDelayed(long delay, Task task) {
        asyncRunDelayed(delay, task);
    }

    public void runDelayed(long delay, Task task) {
        asyncRunDelayed(delay, task);
    }

    public void delayRun(long delay, Task task) {
        asyncRunDelayed(delay, task);
    }

    public void schedule(long delay, Task task) {
        asyncRunDelayed(delay, task);
    }

    public void executeDelayed(long delay, Task task) {
        asyncRunDelayed(delay, task);
    }

    public void runOnMainDelayed(long delay, Task task) {
        asyncRunDelayed(delay, task);
    }

    public void postTask(long delay, Task task) {
        asyncRunDelayed(delay, task);
    }

    public void asyncRun(long delay, Task task) {
        asyncRunDelayed(delay, task);
    }

    public void runSync(Task task) {
        syncRun(task);
    }

    /** Its callers read the task's results right after the call, so it runs like syncRun. */
    public void runInBackground(Task task) {
        syncRun(task);
    }

    private static Runnable toRunnable(final Task task) {
        return new Runnable() {
            @Override
            public void run() {
                task.call();
            }
        };
    }
}
