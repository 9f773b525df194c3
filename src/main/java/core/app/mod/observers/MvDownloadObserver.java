package core.app.mod.observers;

import app.core.mod.observers.IDownloadObserver;

/**
 * Observer of the MV downloads (ObserverType.OBSERVER_MVDOWNLOAD): list, state and progress of the
 * MV download tasks, as declared by {@link IDownloadObserver}.
 */
public interface MvDownloadObserver extends IDownloadObserver {
}
