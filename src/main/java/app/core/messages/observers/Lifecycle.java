package app.core.messages.observers;

import app.core.mod.observers.IDownloadObserver;

/**
 * Observer of the music download list (OBSERVER_DOWNLOAD): the list, a task's progress and a
 * task's state changed. The events are those of {@link IDownloadObserver}, so implementers
 * receive every download notification; they override the ones they need.
 */
public interface Lifecycle extends IDownloadObserver {
}
