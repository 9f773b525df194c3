/*
 * Holds the app IDs and ad position IDs for the AMS and TME ad SDKs, plus the two orientation
 * codes. The two getters turn an orientation code into the matching SDK's long-audio position ID.
 */
package cn.zenrevik.mod.mobilead;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AD ID常量类
 */
public final class AdConstants {

    /**
     * AMS SDK App ID
     */
    public static final String AMS_APP_ID = "YOUR_AMS_APP_ID";
    /**
     * AMS SDK 开屏广告位ID
     */
    public static final String AMS_SPLASH_POS_ID = "6071350163759142";

    /**
     * 长音频横屏广告位ID
     */
    public static final String AMS_LONG_AUDIO_LAND_POS_ID = "7021658156842254";
    /**
     * 长音频竖屏广告位ID
     */
    public static final String AMS_LONG_AUDIO_PORTRAIT_POS_ID = "9001259183350642";

    /**
     * Only TYPE_LANDSCAPE (1) selects the landscape ID. TYPE_PORTRAIT (2) and any other value fall
     * through to the portrait ID.
     */
    public static String getAMSLongAudioAdPosId(@AdType int adType) {
        return adType == TYPE_LANDSCAPE ? AMS_LONG_AUDIO_LAND_POS_ID : AMS_LONG_AUDIO_PORTRAIT_POS_ID;
    }

    /**
     * TME App ID
     */
    public static final String TME_APP_ID = "YOUR_TME_APP_ID";
    /**
     * 激励视频广告位ID
     */
    public static final String TME_REWARD_VIDEO_POS_ID = "9087300883979239837";
    /**
     * 长音频横屏广告位ID
     */
    public static final String TME_LONG_AUDIO_LAND_POS_ID = "7188528964836375226";
    /**
     * 长音频竖屏广告位ID
     */
    public static final String TME_LONG_AUDIO_PORTRAIT_POS_ID = "3700595507126420401";

    /**
     * Same mapping as the AMS getter: 1 gives the TME landscape ID, and every other value gives
     * the portrait one.
     */
    public static String getTMELongAudioAdPosId(@AdType int adType) {
        return adType == TYPE_LANDSCAPE ? TME_LONG_AUDIO_LAND_POS_ID : TME_LONG_AUDIO_PORTRAIT_POS_ID;
    }

    /**
     * 横版广告
     */
    public static final int TYPE_LANDSCAPE = 1;
    /**
     * 竖版广告
     */
    public static final int TYPE_PORTRAIT = 2;

    /**
     * Marks int parameters that hold TYPE_LANDSCAPE or TYPE_PORTRAIT. It declares no members, and
     * its values are kept in class files but not at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface AdType {
    }


}
