package app.core.message.observer;

import app.core.mod.observer.ObserverPayload;

/**
 * The collectors of a song list were loaded (ObserverType.OBSERVER_COLLECTORSLIST).
 */
public interface CollectorsObserver extends ObserverPayload {
}
