package cn.zenrevik.mod.download;

/**
 * State of a download task. The capitalised names are used by the music, MV and CD downloads;
 * the upper-case names by the audiobook downloads.
 */
public enum DownloadState {
    /** Queued. */
    Waiting,
    /** Asking the server for the file. */
    Preparing,
    Downloading,
    Paused,
    Failed,
    Finished,
    /** A paid song whose download right is not granted yet. */
    NoFree,

    WAITING,
    PREPARING,
    DOWNLODING,
    PAUSE,
    FAILED,
    COMPLETED,
    /** The task was removed. */
    DELET
}
