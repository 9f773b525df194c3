package cn.zenrevik.base.media.service.config.clip;

/**
 * A picture laid over a muxed video: the picture file, where it goes (pixels from the
 * picture's centre), its scale, and for animated marks the time between frames (microseconds).
 */
public class WatermarkInfo {
    public String path;
    /** The muxer's drawing options for the mark (MuxerDefaults.createOption()). */
    public Object option;
    public int x;
    public int y;
    public float scale = 1f;
    public long frameInterval;
}
