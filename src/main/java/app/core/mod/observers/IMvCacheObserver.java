package app.core.mod.observers;

import core.app.mod.observers.AppObserverBridge;

/**
 * Observer of the MV cache (ObserverType.OBSERVER_MVCACHE).
 */
public interface IMvCacheObserver extends AppObserverBridge {
}
