package core.app.base.observer.adapter;

import app.core.mod.observer.adapter.UGCUploadObserver;
import core.app.base.observer.UploadAlbumObserver;

/**
 * Upload progress with empty callbacks.
 */
public class UploadAlbumObserverAdapter extends UGCUploadObserver implements UploadAlbumObserver {
}
