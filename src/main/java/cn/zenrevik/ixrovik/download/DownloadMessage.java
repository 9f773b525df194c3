package cn.zenrevik.ixrovik.download;

/**
 * What a chapter download task reports to its manager's handler; sent as the message's what
 * (the ordinal).
 */
public enum DownloadMessage {
    STATE_CHANGED,
    PROGRESS_REPORT,
    FILELENGTH_REPORT,
    ERROR
}
