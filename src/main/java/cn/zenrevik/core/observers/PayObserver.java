package cn.zenrevik.core.observers;

import lib.app.mod.observers.IPayObserver;

/**
 * A purchase of audiobook chapters ended (ObserverType.OBSERVER_PAY_FINISHED); the same event as
 * {@link IPayObserver}, as the album pages name it.
 */
public interface PayObserver extends IPayObserver {
}
