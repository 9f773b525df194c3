/*
 * Gives all eight IUGCUploadObserver callbacks empty bodies, so a subclass that watches song or
 * album uploads overrides only the stages it needs, such as progress or failure.
 */
package app.core.mod.observer.adapter;

import app.core.mod.observer.IUGCUploadObserver;
import cn.zenrevik.base.bean.UGCUploadAlbumTask;
import cn.zenrevik.base.bean.UGCUploadSongTask;

/**
 * Upload progress with empty callbacks: an observer overrides only the events it needs.
 */
public class UGCUploadObserver implements IUGCUploadObserver {

    @Override
    public void IUGCUploadObserver_StartUploadMusic(UGCUploadSongTask task) {
    }

    /**
     * Progress arrives with both request counts and byte counts, so an override can show either
     * one, for example request 2 of 4, or 5 of 20 MB.
     */
    @Override
    public void StartUploadMusic_OnProgess(UGCUploadSongTask task, int currentRequest, int totalRequest, float percent, long currentSize, long totalSize) {
    }

    @Override
    public void StartUploadMusic_FinishUploadMusic(UGCUploadSongTask task) {
    }

    @Override
    public void StartUploadMusic_FailUploadMusic(UGCUploadSongTask task) {
    }

    /**
     * The album callbacks mirror the song callbacks but pass an UGCUploadAlbumTask.
     */
    @Override
    public void IUGCUploadObserver_StartUploadAlbum(UGCUploadAlbumTask task) {
    }

    @Override
    public void StartUploadAlbum_OnProgess(UGCUploadAlbumTask task, int currentRequest, int totalRequest, float percent, long currentSize, long totalSize) {
    }

    @Override
    public void StartUploadAlbum_FinishUploadAlbum(UGCUploadAlbumTask task) {
    }

    @Override
    public void StartUploadAlbum_FailUploadAlbum(UGCUploadAlbumTask task) {
    }
}
