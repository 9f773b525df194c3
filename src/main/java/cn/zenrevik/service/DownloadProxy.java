package cn.zenrevik.service;

import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.service.connection.RemoteConnection;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

import java.util.List;

/**
 * Main-side handle on the download service. Tasks are sent to the service; their callbacks come
 * back on the main thread through the DownloadDelegate given with each task. Checks and deletes
 * of local files run here, through DownloadHelper.
 */
public class DownloadProxy {

    /**
     * Audio and MV qualities. A higher ordinal is a better quality within each kind; the audio
     * qualities follow Q_AUTO in the order of the server's quality list.
     */
    public enum Quality {
        Q_AUTO,
        Q_LOW,
        Q_HIGH,
        Q_PERFECT,
        Q_LOSSLESS,
        Q_MV_LOW,
        Q_MV_HIGH,
        Q_MV_SD,
        Q_MV_HD,
        Q_MV_BD;

        /**
         * Audio quality of a file of the given bitrate in kbps: up to 128 is Q_LOW, up to 256
         * Q_HIGH, up to 320 Q_PERFECT, above that Q_LOSSLESS; 0 or less is Q_AUTO.
         */
        public static Quality bitrate2Quality(int bitrate) {
            if (bitrate <= 0) {
                return Q_AUTO;
            }
            if (bitrate <= 128) {
                return Q_LOW;
            }
            if (bitrate <= 256) {
                return Q_HIGH;
            }
            if (bitrate <= 320) {
                return Q_PERFECT;
            }
            return Q_LOSSLESS;
        }
    }

    /** What a task downloads; it picks the strategy that names and finishes the file. */
    public enum DownType {
        SONG,
        PREFETCH,
        FILE,
        CD,
        WIFIDOWN,
        OFFLINE,
        PLAY,
        RADIO,
        DOWNMV,
        KSING,
        IXROVIK,
        TSPREFETCH,
        PREFETCH_MV,
        PREFETCH_EXTMV
    }

    /** Queues of the download service; each group runs its own tasks. */
    public enum DownGroup {
        MUSIC,
        BURN,
        PREFETCH_MV,
        EXT_MV,
        AUDIO_STREAM,
        APP
    }

    /** Answer of asyncCheckHasLocalFile, on the main thread. */
    public interface ChecHaskLocalFileDelegate {
        void checkHasLocalFileResult(List<Music> list, int first, int lastPast);
    }

    /** The service connection; without one a connect is started and the call fails. */
    private static AIDLRemoteInterface remote() throws RemoteException {
        AIDLRemoteInterface remote = RemoteConnection.getInstance().getInterface();
        if (remote == null) {
            RemoteConnection.getInstance().connect(null);
            throw new RemoteException("download service not connected");
        }
        return remote;
    }

    /**
     * Downloads music. Returns the task id, or -1 when the service cannot be reached.
     */
    public int addTask(Music music, boolean includeMv, DownType type, Quality quality, DownloadDelegate delegate) {
        try {
            return remote().addTask(music, includeMv, type.ordinal(), quality.ordinal(), wrap(delegate));
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * Downloads the file at url to path in the given group. Returns the task id, or -1.
     */
    public int addTask(DownGroup group, String url, String path, DownType type, DownloadDelegate delegate) {
        try {
            return remote().addTask1(group.ordinal(), url, path, type.ordinal(), wrap(delegate));
        } catch (RemoteException e) {
            return -1;
        }
    }

    /** Like addTask, but the task goes to the head of the queue. */
    public int addTaskFirst(Music music, boolean includeMv, DownType type, Quality quality, DownloadDelegate delegate) {
        try {
            return remote().addTaskFirst(music, includeMv, type.ordinal(), quality.ordinal(), wrap(delegate));
        } catch (RemoteException e) {
            return -1;
        }
    }

    /** Downloads the MV of music at an MV quality ahead of playing it. */
    public int prefetchMv(Music music, Quality quality, DownloadDelegate delegate) {
        try {
            return remote().prefetchMv(music, quality.ordinal(), wrap(delegate));
        } catch (RemoteException e) {
            return -1;
        }
    }

    /** Downloads an outside MV url ahead of playing it, cached under id. */
    public int prefetchMv(String url, String id, DownloadDelegate delegate) {
        try {
            return remote().prefetchExtMv(url, id, wrap(delegate));
        } catch (RemoteException e) {
            return -1;
        }
    }

    /** Cancels a task; its partial file stays, so it can go on later. */
    public void removeTask(int taskId) {
        try {
            remote().removeTask(taskId);
        } catch (RemoteException e) {
            // the service is gone, and its tasks with it
        }
    }

    /** Stops a task, keeping its partial file. */
    public void pauseTask(int taskId) {
        removeTask(taskId);
    }

    /** Stops every running task at once, before the app exits. */
    public void prepareExit() {
        try {
            remote().stopNow();
        } catch (RemoteException e) {
            // nothing left to stop
        }
    }

    public boolean syncCheckHasLocalFile(Music music, Quality quality) {
        return DownloadHelper.syncCheckHasLocalFile(music, quality);
    }

    public void asyncCheckHasLocalFile(List<Music> list, int first, int lastPast, ChecHaskLocalFileDelegate delegate) {
        DownloadHelper.asyncCheckHasLocalFile(list, first, lastPast, delegate);
    }

    public void deleteDownloadCache(Music music) {
        DownloadHelper.deleteDownloadCache(music);
    }

    public void deleteDownloadMusic(Music music) {
        DownloadHelper.deleteDownloadMusic(music);
    }

    public void deleteDownloadMusic(List<Music> musics) {
        for (Music music : musics) {
            DownloadHelper.deleteDownloadMusic(music);
        }
    }

    public void deleteVipCacheMusic(Music music) {
        DownloadHelper.deleteVipCacheMusic(music);
    }

    /**
     * Wraps a main-side delegate for the service. Callbacks are posted to the main thread; a null
     * delegate stays null.
     */
    static AIDLDownloadDelegate wrap(final DownloadDelegate delegate) {
        if (delegate == null) {
            return null;
        }
        return new AIDLDownloadDelegate() {
            @Override
            public void DownloadDelegate_Start(final int taskId, final String url, final String savePath,
                                               final int totalSize, final int currentSize, final int bitrate,
                                               final int dataSrc) {
                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        delegate.DownloadDelegate_Start(taskId, url, savePath, totalSize, currentSize, bitrate,
                                DownloadDelegate.DataSrc.values()[dataSrc]);
                    }
                });
            }

            @Override
            public void DownloadDelegate_Progress(final int taskId, final int totalSize, final int currentSize,
                                                  final float speed) {
                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        delegate.DownloadDelegate_Progress(taskId, totalSize, currentSize, speed);
                    }
                });
            }

            @Override
            public void DownloadDelegate_Finish(final int taskId, final int errorCode, final String savePath) {
                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        delegate.DownloadDelegate_Finish(taskId, DownloadDelegate.ErrorCode.values()[errorCode],
                                savePath);
                    }
                });
            }
        };
    }
}
