package cn.zenrevik.service;

/**
 * Callbacks of one download task, delivered on the main side by DownloadProxy.
 */
public interface DownloadDelegate {

    /** Result of a download task. */
    enum ErrorCode {
        SUCCESS,
        FAILED,
        NO_NET,
        NET_ERROR,
        NET_CDN_ERROR,
        IO_ERROR,
        NO_SDCARD,
        NOSPACE,
        ONLYWIFI,
        ANTISTEALING_FAILED,
        NO_AUTH_NEED_OPEN_VIP,
        NO_AUTH_NEED_RENEW_VIP_NEXT,
        NO_AUTH_NEED_RENEW_VIP_OUTTIME,
        NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP
    }

    /** Where the data of a started task comes from. */
    enum DataSrc {
        NET,
        CACHE,
        LOCAL
    }

    /**
     * The task started: its url and save path, the total and already present sizes in bytes, and
     * the bitrate of the file.
     */
    void DownloadDelegate_Start(int taskId, String url, String savePath, int totalSize, int currentSize,
                                int bitrate, DataSrc dataSrc);

    /** Progress in bytes and the current speed. */
    void DownloadDelegate_Progress(int taskId, int totalSize, int currentSize, float speed);

    /** The task ended; savePath is the final file on success. */
    void DownloadDelegate_Finish(int taskId, ErrorCode errorCode, String savePath);
}
