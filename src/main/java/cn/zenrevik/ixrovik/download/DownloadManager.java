package cn.zenrevik.ixrovik.download;

import android.content.Context;

import app.core.mod.manager.UserManager;

/**
 * The download side of {@link DownloadService}: runs the service's commands on the app's chapter
 * download engine and tells the service's callback about queued chapters.
 */
public class DownloadManager {

    private final Context context;
    private DownloadApi.DownloadCallback callback;
    private boolean shutdown;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public void setCallback(DownloadApi.DownloadCallback callback) {
        this.callback = callback;
    }

    private DownloadApi engine() {
        return UserManager.getDownloadManager();
    }

    /** Starts (or resumes) the chapter download with the given chapter id. */
    public void start(long rid) {
        if (!shutdown) {
            engine().resumeTask(rid);
        }
    }

    /** Pauses the chapter download with the given chapter id. */
    public void stop(long rid) {
        if (!shutdown) {
            engine().pauseTask(rid);
        }
    }

    public void startAll() {
        if (!shutdown) {
            engine().startAllTask();
        }
    }

    public void stopAll() {
        if (!shutdown) {
            engine().pauseAllTask();
        }
    }

    /** Pauses every download; the manager takes no more commands. */
    public void shutdown() {
        if (shutdown) {
            return;
        }
        engine().pauseAllTask();
        shutdown = true;
        callback = null;
    }
}
