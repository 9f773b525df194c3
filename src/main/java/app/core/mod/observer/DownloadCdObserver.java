package app.core.mod.observer;

import app.core.mod.observers.IDownloadObserver;

/**
 * Download observer for CD album downloads.
 */
public interface DownloadCdObserver extends IDownloadObserver {
}
