package cn.zenrevik.ixrovik.observer;

import cn.zenrevik.core.messages.ObserverCenter;

/**
 * A piece of work posted to the main thread through the message centre.
 */
public abstract class Task extends ObserverCenter.Task {
}
