/*
 * Gathers the ad module's fixed values: SDK type codes and slot keys, pool sizes, video cache
 * states, AMS and TME placement ids, display-type codes, material sizes, skip times and page
 * switch codes. getTMEPostConfigId holds the only logic, translating an AMS placement id into the
 * TME id used for the same slot.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 所有静态常量
public class Constants {
    // 未开启
    public static final int SHOW_TYPE_INVALID = 0;

    /**
     * 广告位标识及SDK类型
     */
    public static final class AdPostIdOps {
        /**
         * TME广告
         */
        public static final int SDK_TYPE_TME = 1;

        /**
         * AMS广告
         */
        public static final int SDK_TYPE_AMS = 2;

        // 播放页面
        public static final String AD_LOCATE_PLAY_PAGE_PLAY = "AD_LOCATE_PLAY_PAGE_PLAY";

        // 播放页背景
        public static final String AD_LOCATE_PLAY_PAGE_BG = "AD_LOCATE_PLAY_PAGE_BG";

        // 长音频开屏
        public static final String AD_LOCATE_SP = "AD_LOCATE_SP";

        // 热启动开屏
        public static final String AD_LOCATE_SP_HOT = "AD_LOCATE_SP_HOT";

        // 长音频首页信息流
        public static final String AD_LOCATE_HOME = "AD_LOCATE_HOME";

        // weex banner
        public static final String AD_LOCATE_WEEX_BANNER = "AD_LOCATE_WEEX_BANNER";

        // weex 弹窗banner
        public static final String AD_LOCATE_WEEX_DIALOG_BANNER = "AD_LOCATE_WEEX_DIALOG_BANNER";

    }

    // 加载策略
    public interface LoadOpts {
        // 首页信息流广告池数量
        int HOME_INSERT_AD_POOL_COUNT = 0;

        /**
         * The play-page pool size is 1, against 0 for the home feed pool above.
         */
        int PLAY_PAGE_PLAY_AD_POOL_COUNT = 1; // 播放页面广告池数量
    }

    /**
     * Cache states of a video ad: 0 is the starting state, and 1 to 3 are the outcomes cached,
     * failed and cancelled.
     */
    public interface VideoAdOpts {
        int STATUS_INIT = 0;

        int STATUS_CACHED = 1; // 已經緩存好了

        int STATUS_CACHE_FAILED = 2;

        int STATUS_CACHE_CANCEL = 3; // 取消缓存
    }

    /**
     * 广告类型注解
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface AdType {
    }

    // AMS APPID
    public static final String AMS_APP_ID = "YOUR_AMS_APP_ID";

    /** 屏幕尺寸裁切阈值 **/
    public static final int SCREEN_SIZE_CROP_LIMIT = 150;


    /*** 信息流相关配置 ***/
    public static final String AMS_LONG_AUDIO_BG_POST_ID = "5082653176189920"; // 播放页背景postId
    /**
     * Play-page bottom slot; getTMEPostConfigId maps it, like the background id, to the TME
     * landscape id.
     */
    public static final String AMS_LONG_AUDIO_AUTO_POST_ID = "7021658156842254"; // 播放页底部postId

    // 首页postId
    public static final String AMS_LONG_AUDIO_HOME_POST_ID = "3032358177156674";

    // weex banner postId
    public static final String AMS_HOME_WEEX_BANNER_POST_ID = "4054629594502610";

    /**
     * Portrait slot; getTMEPostConfigId maps it to the TME portrait id.
     */
    public static final String AMS_LONG_AUDIO_PORTRAIT_POS_ID = "9001259183350642";

    // 展示类型
    public static final int AMS_SHOW_TYPE_PLAY_VIDEO_LANDSCAPE = 1; // 播放页横版视频

    /**
     * Show-type codes run from 1 to 11 without gaps. They share values with the AMS_SDK_SHOW_TYPE
     * codes, so codes from the two sets must not be compared with each other.
     */
    public static final int AMS_SHOW_TYPE_PLAY_VIDEO_PORTRAIT = 2; // 播放页竖版视频

    public static final int AMS_SHOW_TYPE_BG_VIDEO_LANDSCAPE = 3; // 背景横版视频

    public static final int AMS_SHOW_TYPE_BG_IMG = 4; // 背景图

    public static final int AMS_SHOW_TYPE_HOME_VIDEO_LAN = 5; // 首页横版视频

    public static final int AMS_SHOW_TYPE_HOME_VIDEO_PORT = 6; // 首页 --竖版视频

    public static final int AMS_SHOW_TYPE_HOME_IMG_LAN = 7; // 首页横图

    public static final int AMS_SHOW_TYPE_HOME_IMG_PORT = 8; // 首页竖图

    public static final int AMS_SHOW_TYPE_PLAY_DANMU_PORT = 9; // 播放页弹幕竖版

    public static final int AMS_SHOW_TYPE_WEEX_IMG_LAN = 10; // weex横图

    public static final int AMS_SHOW_TYPE_WEEX_VIDEO_LAN = 11; // weex横版视频


    // TME APPID
    public static final String TME_APP_ID = "YOUR_TME_APP_ID";

    // 激励视频posId
    public static final String TME_REWARD_VIDEO_POS_ID = "9087300883979239837";

    // 横版video posid
    public static final String TME_LONG_AUDIO_LAND_POS_ID = "7188528964836375226";

    // 竖版video posid
    public static final String TME_LONG_AUDIO_PORTRAIT_POS_ID = "3700595507126420401";

    // 长音频开屏图 posid
    public static final String AMS_SPLASH_POS_ID = "6071350163759142"; // 开屏

    // AMS SDK 素材宽高
    public static final int AMS_SDK_VIDEO_PORT_W = 720;
    /**
     * The portrait video size is the landscape size swapped: 720x1280 against 1280x720.
     */
    public static final int AMS_SDK_VIDEO_PORT_H = 1280;
    public static final int AMS_SDK_VIDEO_LAND_W = 1280;
    public static final int AMS_SDK_VIDEO_LAND_H = 720;
    /**
     * Type 1 material is landscape at 1000x560, and type 2 is portrait at 1080x1920.
     */
    public static final int AMS_SDK_TYPE_1_W = 1000;
    public static final int AMS_SDK_TYPE_1_H = 560;
    public static final int AMS_SDK_TYPE_2_W = 1080;
    public static final int AMS_SDK_TYPE_2_H = 1920;

    // 跳过时间
    public static final int AMS_BG_IMG_SKIP_TIME = 5000;
    /**
     * Same value, 5000, as the background image skip time above.
     */
    public static final int AMS_HOME_AD_SKIP_TIME = 5000;

    // SDK展示类型
    public static final int AMS_SDK_SHOW_TYPE_IMG_LAN = 1; // 横图

    /**
     * SDK show types run from 1 to 4, with images before videos and landscape before portrait.
     */
    public static final int AMS_SDK_SHOW_TYPE_IMG_PORT = 2; // 竖图

    public static final int AMS_SDK_SHOW_TYPE_VIDEO_LAN = 3; // 横版视频

    public static final int AMS_SDK_SHOW_TYPE_VIDEO_POR = 4; // 竖版视频

    // 首页广告开关
    public static final String HOME_AD_SWITCH_REC = "1"; // 推荐
    public static final String HOME_AD_SWITCH_MINE = "2"; // 我的
    public static final String HOME_AD_SWITCH_TING = "3"; // 听书
    public static final String HOME_AD_SWITCH_MONEY = "4"; // 福利

    // banner开关
    public static final String BANNER_AD_SWITCH_HOME_REC = "1"; // 推荐页
    /**
     * Banner codes reuse the strings of the home switch codes above: "2" here is the boys' channel
     * but the mine tab there, so a value only has meaning within its own set.
     */
    public static final String BANNER_AD_SWITCH_HOME_BOY = "2"; // 男频
    public static final String BANNER_AD_SWITCH_HOME_GIRL = "3"; // 女频
    public static final String BANNER_AD_SWITCH_ALBUM = "4"; // 专辑页
    public static final String BANNER_AD_SWITCH_HOME_MINE = "5"; // 我的

    /**
     * 获取TME的ID 映射map
     */
    public static String getTMEPostConfigId(String amsId) {
        // Starts from the given id, so any id without a mapping comes back unchanged, null
        // included. For example, AMS_LONG_AUDIO_HOME_POST_ID is returned as itself.
        String tmePosID = amsId;
        if (AMS_LONG_AUDIO_AUTO_POST_ID.equals(amsId)) { // 播放页底部
            tmePosID = TME_LONG_AUDIO_LAND_POS_ID;
        } else if (AMS_LONG_AUDIO_BG_POST_ID.equals(amsId)) { // 播放页背景
            // The background and bottom slots share the TME landscape id, so two AMS ids lead to
            // one TME id and the mapping cannot be reversed.
            tmePosID = TME_LONG_AUDIO_LAND_POS_ID;
        } else if (AMS_LONG_AUDIO_PORTRAIT_POS_ID.equals(amsId)) { // 竖版
            tmePosID = TME_LONG_AUDIO_PORTRAIT_POS_ID;
        }
        return tmePosID;
    }
}
