package cn.zenrevik.core.messages;

import cn.zenrevik.core.message.ObserverType;

/**
 * The message centre as the audiobook screens name it: every call goes to {@link ObserverCenter},
 * so observers and notifications of both meet on the same channels.
 */
public final class EventDispatcher {

    /** A piece of work run on the main thread. */
    public static abstract class Task extends ObserverCenter.Task {
    }

    /** A piece of work run on the main thread. */
    public static abstract class TaskCallback extends ObserverCenter.Task {
    }

    /** A notification: {@link #call()} runs once for each observer, with {@code ob} set. */
    public static abstract class ObserverCallback<T> extends ObserverCenter.ObserverCallback<T> {
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    private static ObserverCenter center() {
        return ObserverCenter.getInstance();
    }

    /** Attaches an observer to a channel. */
    public void attach(ObserverType type, Object observer) {
        center().attach(type, observer);
    }

    /** Detaches an observer from a channel. */
    public void detach(ObserverType type, Object observer) {
        center().detach(type, observer);
    }

    public void addObserver(ObserverType type, Object observer) {
        attach(type, observer);
    }

    public void removeObserver(ObserverType type, Object observer) {
        detach(type, observer);
    }

    /** Notifies the channel's observers on the main thread. */
    public void notifyObservers(ObserverType type, ObserverCenter.ObserverCallback<?> callback) {
        center().asyncNotify(type, callback);
    }

    /** A notification handed in where an observer is expected is sent, as the message centre does. */
    public void addObserver(ObserverType type, ObserverCenter.ObserverCallback<?> callback) {
        notifyObservers(type, callback);
    }

    /** Runs the task on the main thread after the current message. */
    public void post(ObserverCenter.Task task) {
        center().asyncRun(task);
    }

    /** Runs the task on the main thread after a delay in milliseconds. */
    public void postDelayed(long delay, ObserverCenter.Task task) {
        center().asyncRunDelayed(delay, task);
    }

    public void post(long delay, ObserverCenter.Task task) {
        postDelayed(delay, task);
    }

    public void runDelayed(long delay, ObserverCenter.Task task) {
        postDelayed(delay, task);
    }
}
