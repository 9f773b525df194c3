package cn.zenrevik.service.remote.downloader;

import android.os.RemoteException;

/**
 * Download callbacks sent from the download service to the main side. errorCode is a
 * DownloadDelegate.ErrorCode ordinal and dataSrc a DownloadDelegate.DataSrc ordinal.
 */
public interface AIDLDownloadDelegate {

    void DownloadDelegate_Start(int taskId, String url, String savePath, int totalSize, int currentSize,
                                int bitrate, int dataSrc) throws RemoteException;

    void DownloadDelegate_Progress(int taskId, int totalSize, int currentSize, float speed)
            throws RemoteException;

    void DownloadDelegate_Finish(int taskId, int errorCode, String savePath) throws RemoteException;
}
