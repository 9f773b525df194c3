package app.core.mod.observer;

import core.app.mod.observers.MvDownloadObserver;

/**
 * Observer of the MV downloads (ObserverType.OBSERVER_MVDOWNLOAD).
 */
public interface IMVDownloadObserver extends MvDownloadObserver {
}
