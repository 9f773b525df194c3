package cn.zenrevik.ixrovik.download;

/**
 * State of an audiobook chapter download. Stored and sent as its ordinal, so the order of the
 * constants is fixed.
 */
public enum DownloadState2 {
    WAITING,
    PREPARING,
    DOWNLODING,
    PAUSE,
    FAILED,
    COMPLETED,
    /** The task was removed. */
    DELET
}
