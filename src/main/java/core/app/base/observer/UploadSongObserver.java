package core.app.base.observer;

import app.core.mod.observer.IUGCUploadObserver;

/**
 * Progress of the user's song uploads.
 */
public interface UploadSongObserver extends IUGCUploadObserver {
}
