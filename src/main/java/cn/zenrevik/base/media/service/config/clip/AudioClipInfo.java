package cn.zenrevik.base.media.service.config.clip;

/**
 * An audio track of a muxed video: the file, and where it starts and how long it lasts
 * (microseconds).
 */
public class AudioClipInfo {
    public String path;
    public long startTime;
    public long duration;
}
