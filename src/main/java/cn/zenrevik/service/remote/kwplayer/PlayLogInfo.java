package cn.zenrevik.service.remote.kwplayer;

/**
 * What the player knows about the last play for the play log: the file's format, bitrate and
 * size, whether it came from the network, and the average download speed.
 */
public class PlayLogInfo {
    public String format;
    public int bitrate;
    public long fileSize;
    /** The data was downloaded rather than read from a cache or local file. */
    public boolean download;
    /** Bytes a second. */
    public int averageSpeed;
}
