package app.common.core.observer;

import core.app.mod.observer.PlayContentObserver;

/**
 * Observer of the played content kind.
 */
public interface PlayContentChangedObserver extends PlayContentObserver {
}
