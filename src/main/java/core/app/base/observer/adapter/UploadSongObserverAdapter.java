package core.app.base.observer.adapter;

import app.core.mod.observer.adapter.UGCUploadObserver;
import core.app.base.observer.UploadSongObserver;

/**
 * Upload progress with empty callbacks.
 */
public class UploadSongObserverAdapter extends UGCUploadObserver implements UploadSongObserver {
}
