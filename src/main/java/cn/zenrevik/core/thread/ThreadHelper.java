package cn.zenrevik.core.thread;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * The listen-calendar pages' entry to the message center: observers by channel, notifications,
 * and tasks on the main thread or in the background.
 */
public final class ThreadHelper {
    private static final ThreadHelper INSTANCE = new ThreadHelper();

    /** A notification of a channel's observers; {@link #ob} is the observer being told. */
    public abstract static class Task<T> extends ObserverCenter.ObserverCallback<T> {
    }

    /** A piece of work run by the helper. */
    public abstract static class ThreadTask extends ObserverCenter.Task {
    }

    private ThreadHelper() {
    }

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public void attachObserver(ObserverType type, Object observer) {
        ObserverCenter.getInstance().attach(type, observer);
    }

    public void detachObserver(ObserverType type, Object observer) {
        ObserverCenter.getInstance().detach(type, observer);
    }

    public void register(ObserverType type, Object observer) {
        attachObserver(type, observer);
    }

    public void unregister(ObserverType type, Object observer) {
        detachObserver(type, observer);
    }

    /** Tells the channel's observers on the main thread. */
    public void asyncNotify(ObserverType type, Task<?> task) {
        ObserverCenter.getInstance().asyncNotify(type, task);
    }

    /** Runs the task in the background. */
    public void execute(ThreadTask task) {
        ObserverCenter.getInstance().runAsync(task);
    }

    /** Runs the task on the main thread after delayMs. */
    public void runDelayed(int delayMs, ThreadTask task) {
        ObserverCenter.getInstance().runDelayed(delayMs, task);
    }

    /** Runs the task on the main thread. */
    public void postToMainThread(ThreadTask task) {
        ObserverCenter.getInstance().asyncRun(task);
    }
}
