package cn.zenrevik.ixrovik.download;

/**
 * Why a chapter download failed; sent as the message's arg1 (the ordinal).
 */
public enum DownloadError {
    NETWORK_DISCONNECTED,
    PARAM_ERROR,
    NOT_ENOUGH_SPACE,
    LIMITED,
    FILE_NOT_FOUND,
    FILE_IO_ERROR,
    NET_ERROR_404,
    GET_NETSTREAM_ERROR,
    OPEN_CONNECTION_ERROR,
    DOWNLOAD_IO_ERROR,
    DOWNLOAD_WEB_ERROR,
    UNKOWN_FILE_LENGTH,
    URL_PARSE_ERROR,
    URL_GET_ERROR
}
