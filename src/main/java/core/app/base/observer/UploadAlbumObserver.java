package core.app.base.observer;

import app.core.mod.observer.IUGCUploadObserver;

/**
 * Progress of the user's album uploads.
 */
public interface UploadAlbumObserver extends IUGCUploadObserver {
}
