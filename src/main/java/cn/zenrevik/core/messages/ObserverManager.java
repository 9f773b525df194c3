package cn.zenrevik.core.messages;

import android.os.Handler;

import cn.zenrevik.core.message.ObserverType;

/**
 * The message centre as some screens name it: every call goes to {@link ObserverCenter}, so
 * observers and notifications of both meet on the same channels.
 */
public final class ObserverManager {

    /** A task run on the main thread. */
    public static abstract class ObserverTask extends ObserverCenter.Task {
    }

    /** A notification: {@link #call()} runs once for each observer, with {@code ob} set. */
    public static abstract class ObserverTypedTask<T> extends ObserverCenter.ObserverCallback<T> {
    }

    private static final ObserverManager INSTANCE = new ObserverManager();

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    private static ObserverCenter center() {
        return ObserverCenter.getInstance();
    }

    public void attachMessage(ObserverType type, Object observer) {
        center().attach(type, observer);
    }

    public void detachMessage(ObserverType type, Object observer) {
        center().detach(type, observer);
    }

    public void attach(ObserverType type, Object observer) {
        center().attach(type, observer);
    }

    public void detach(ObserverType type, Object observer) {
        center().detach(type, observer);
    }

    public void addObserver(ObserverType type, Object observer) {
        center().attach(type, observer);
    }

    public void removeObserver(ObserverType type, Object observer) {
        center().detach(type, observer);
    }

    public void register(ObserverType type, Object observer) {
        center().attach(type, observer);
    }

    public void registerObserver(ObserverType type, Object observer) {
        center().attach(type, observer);
    }

    public void unregisterObserver(ObserverType type, Object observer) {
        center().detach(type, observer);
    }

    /** Notifies the channel's observers on the main thread. */
    public void notifyObservers(ObserverType type, ObserverCenter.ObserverCallback<?> callback) {
        center().asyncNotify(type, callback);
    }

    /** Runs the task on the main thread after the current message. */
    public void post(ObserverCenter.Task task) {
        center().asyncRun(task);
    }

    /** Runs the task on the thread of the given handler. */
    public void post(Handler handler, ObserverCenter.Task task) {
        center().postToThread(handler, task);
    }

    public void asyncRun(ObserverCenter.Task task) {
        center().asyncRun(task);
    }

    public void runTask(ObserverCenter.Task task) {
        center().asyncRun(task);
    }

    public void queueTask(ObserverCenter.Task task) {
        center().asyncRun(task);
    }

    public void postDelayed(long delay, ObserverCenter.Task task) {
        center().asyncRunDelayed(delay, task);
    }

    public void runDelayed(long delay, ObserverCenter.Task task) {
        center().asyncRunDelayed(delay, task);
    }
}
