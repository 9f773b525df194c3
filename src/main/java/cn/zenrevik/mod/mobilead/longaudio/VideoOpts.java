/*
 * Plain holder for video ad playback options: source path, play position, size, replay and mute
 * flags.
 */
package cn.zenrevik.mod.mobilead.longaudio;

public class VideoOpts {

    public String videoPath;
    public long currentPlayTime;
    public int videoHeight;
    public int videoWidth;
    public boolean autoReplay;
    public boolean autoPlayMuted = false;
    public boolean detailPageVideoMuted;//视频详情页的静音设置

}
