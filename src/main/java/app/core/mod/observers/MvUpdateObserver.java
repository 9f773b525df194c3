package app.core.mod.observers;

import core.app.messager.observers.IMvUpdateObserver;

/**
 * Observer of the MV now shown (ObserverType.OBSERVER_MV_UPDATE), as declared by
 * {@link IMvUpdateObserver}.
 */
public interface MvUpdateObserver extends IMvUpdateObserver {
}
