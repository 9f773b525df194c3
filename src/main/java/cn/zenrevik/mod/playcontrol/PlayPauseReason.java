/*
 * String codes for why playback was paused, with DEFAULT used when no reason applies.
 */
package cn.zenrevik.mod.playcontrol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PlayPauseReason
{
    /**
     * Marker annotation kept only in source and never read at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {}

    public static final String DEFAULT = "-1"; // 默认状态

    // 暂停播放的原因
    public static final String PAUSE_BY_ZT = "ZT";
    public static final String PAUSE_BY_TDJD = "TDJD";
    public static final String PAUSE_BY_SDJC = "SDJC";
    public static final String PAUSE_BY_NBQH = "NBQH";
    public static final String PAUSE_BY_WBZD = "WBZD";
    public static final String PAUSE_BY_XKZD = "XKZD";
    public static final String PAUSE_BY_QT = "QT";
}
