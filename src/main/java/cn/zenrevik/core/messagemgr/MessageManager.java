package cn.zenrevik.core.messagemgr;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * The message centre as the settings and player screens name it: every call goes to
 * {@link ObserverCenter}, so observers and notifications of both meet on the same channels.
 * Its methods are static; callers reach them through the class or {@link #getInstance()}.
 */
public final class MessageManager {

    /** A notification: {@link #call()} runs once for each observer, with {@code ob} set. */
    public static abstract class Caller<T> extends ObserverCenter.ObserverCallback<T> {
    }

    /** A notification: {@link #call()} runs once for each observer, with {@code ob} set. */
    public static abstract class ObserverCallback<T> extends ObserverCenter.ObserverCallback<T> {
    }

    /** A piece of work run on the main thread. */
    public static abstract class Runner extends ObserverCenter.Task {
    }

    /** A piece of work run on the main thread. */
    public static abstract class TaskCallback extends ObserverCenter.Task {
    }

    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** Attaches an observer to a channel. */
    public static void attachMessage(ObserverType type, Object observer) {
        ObserverCenter.getInstance().attach(type, observer);
    }

    /** Detaches an observer from a channel. */
    public static void detachMessage(ObserverType type, Object observer) {
        ObserverCenter.getInstance().detach(type, observer);
    }

    /** Notifies the channel's observers on the main thread, after the current message. */
    public static void asyncNotify(ObserverType type, ObserverCenter.ObserverCallback<?> callback) {
        ObserverCenter.getInstance().asyncNotify(type, callback);
    }

    public static void notifyObservers(ObserverType type, ObserverCenter.ObserverCallback<?> callback) {
        asyncNotify(type, callback);
    }

    /** Runs the task on the main thread after a delay in milliseconds. */
    public static void runDelayed(long delay, ObserverCenter.Task task) {
        ObserverCenter.getInstance().asyncRunDelayed(delay, task);
    }
}
