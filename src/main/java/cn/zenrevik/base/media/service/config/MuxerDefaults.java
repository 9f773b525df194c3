package cn.zenrevik.base.media.service.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Default drawing options of a watermark for the muxer.
 */
public final class MuxerDefaults {
    /** Opacity 0 to 1. */
    public static final String OPACITY = "opacity";
    /** Blending of the mark over the video. */
    public static final String BLEND_MODE = "blend_mode";

    private MuxerDefaults() {
    }

    /** Fully opaque, normal blending. */
    public static Map<String, Object> createOption() {
        Map<String, Object> option = new HashMap<>();
        option.put(OPACITY, 1.0f);
        option.put(BLEND_MODE, "normal");
        return option;
    }
}
