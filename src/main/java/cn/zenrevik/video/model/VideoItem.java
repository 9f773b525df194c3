/*
 * Plain record for one entry holding source, title, url, timestamp, cover and state; TYPE_AUDIO
 * and TYPE_VIDEO are its two declared type codes.
 */
package cn.zenrevik.video.model;

public class VideoItem {
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;

    public int source;
    public String title;
    public String url;
    public long timestamp;
    public String cover;
    public int state;
}
