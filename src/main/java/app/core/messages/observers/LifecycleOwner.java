package app.core.messages.observers;

import app.core.mod.observers.IDownloadObserver;

/**
 * A download list page that registers itself for download events while it is alive.
 */
public interface LifecycleOwner extends IDownloadObserver {
}
