package cn.zenrevik.ixrovik.observer;

import cn.zenrevik.core.messages.ObserverCenter;

/**
 * A piece of work of the older audiobook app, run by the message centre or a task runner.
 */
public abstract class BaseTask extends ObserverCenter.Task {
}
