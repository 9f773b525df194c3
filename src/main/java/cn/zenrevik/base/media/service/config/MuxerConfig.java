package cn.zenrevik.base.media.service.config;

import cn.zenrevik.base.media.service.config.clip.AudioClipInfo;
import cn.zenrevik.base.media.service.config.clip.CaptionInfo;
import cn.zenrevik.base.media.service.config.clip.VideoClipInfo;
import cn.zenrevik.base.media.service.config.clip.WatermarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the video muxer puts together: video clips, audio clips, captions and, per video clip,
 * its watermarks.
 */
public class MuxerConfig {
    public List<VideoClipInfo> videoClips = new ArrayList<>();
    public List<AudioClipInfo> audioClips = new ArrayList<>();
    public List<CaptionInfo> captions = new ArrayList<>();
    public List<List<WatermarkInfo>> watermarks = new ArrayList<>();

    public MuxerConfig() {
    }
}
