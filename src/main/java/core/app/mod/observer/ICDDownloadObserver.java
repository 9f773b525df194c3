package core.app.mod.observer;

import app.core.mod.observers.IDownloadObserver;

/**
 * Download observer for CD album downloads.
 */
public interface ICDDownloadObserver extends IDownloadObserver {
}
