package core.app.message.observer;

import core.app.mod.observers.AppObserverBridge;

/**
 * Observer of the MV cache channel (ObserverType.OBSERVER_MVCACHE) that also hears whether the
 * operator free-traffic proxy is on.
 */
public interface MvCacheObserver extends AppObserverBridge {

    /** The free-traffic proxy was switched on (true) or off. */
    default void onProxyStateChanged(boolean proxying) {
    }
}
