package cn.zenrevik.base.media.service.config.clip;

/**
 * A text shown over a muxed video: what, where (pixels from the picture's centre), how, and
 * when (microseconds).
 */
public class CaptionInfo {
    public String text;
    /** Text colour as "#AARRGGBB". */
    public String color;
    /** The theme's text colour the caption was made from. */
    public String textColor;
    public int x;
    public int y;
    public int fontSize;
    public long startTime;
    public long duration;
}
