package cn.zenrevik.core.observers.base;

import app.core.mod.observer.adapter.UGCUploadObserver;
import cn.zenrevik.core.observers.IUploadSongObserver;

/**
 * Upload progress with empty callbacks.
 */
public class UploadSongObserverBase extends UGCUploadObserver implements IUploadSongObserver {
}
