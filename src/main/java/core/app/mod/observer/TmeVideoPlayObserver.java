package core.app.mod.observer;

import lib.app.core.observers.VideoPlayObserver;

/**
 * Observer of TME video playback (ObserverType.OBSERVER_TME_VEDEO_PLAY); the events are those of
 * {@link VideoPlayObserver}, so notifications of either type reach it.
 */
public interface TmeVideoPlayObserver extends VideoPlayObserver {
}
