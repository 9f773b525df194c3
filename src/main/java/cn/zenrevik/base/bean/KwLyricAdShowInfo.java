package cn.zenrevik.base.bean;

/**
 * The ad shown in the lyrics area of the now-playing page, and how it is shown.
 */
public class KwLyricAdShowInfo {
    public String adId;
    public String imageUrl;
    public String clickUrl;
    public String title;
    /** Seconds the ad stays. */
    public int showSeconds;
    /** Lyric line after which the ad shows. */
    public int showAtLine;
}
