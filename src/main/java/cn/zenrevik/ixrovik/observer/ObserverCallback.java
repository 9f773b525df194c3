package cn.zenrevik.ixrovik.observer;

import cn.zenrevik.core.messages.ObserverCenter;

/**
 * A notification of the older audiobook app: {@link #call()} runs once for each observer of the
 * channel, with {@code ob} set to that observer (cast it to the interface it should have).
 */
public abstract class ObserverCallback extends ObserverCenter.ObserverCallback<Object> {
}
