package cn.zenrevik.core.observers;

import app.core.mod.observer.IUGCUploadObserver;

/**
 * Progress of the user's song uploads.
 */
public interface IUploadSongObserver extends IUGCUploadObserver {
}
