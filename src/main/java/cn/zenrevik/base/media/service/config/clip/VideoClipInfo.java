package cn.zenrevik.base.media.service.config.clip;

/**
 * A video (or still image) track of a muxed video: the file, and where it starts and how long it
 * lasts (microseconds).
 */
public class VideoClipInfo {
    public String path;
    public long startTime;
    public long duration;
}
