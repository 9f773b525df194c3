package cn.zenrevik.service.remote.downloader;

/**
 * A stored song file and its bitrate.
 */
public class DownloadSongInfo {
    public String path;
    public int bitrate;
}
