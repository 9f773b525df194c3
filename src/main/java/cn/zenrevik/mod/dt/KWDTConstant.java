/*
 * Holds the keys and endpoint used to set up the DT SDK and sign the OStar request, plus integer
 * codes for search, favourite, playback, login, bitrate and audio fields. Only the key and URL
 * constants are read by the other classes in this package. BEACON_APP_KEY is the one field that
 * can change at run time.
 */
package cn.zenrevik.mod.dt;

public final class KWDTConstant {

    /**
     * The OStar request sends OSTAR_APP_ID as the appid header. It also joins OSTAR_APP_ID with
     * OSTAR_APP_KEY and the timestamp, then digests the result into the sign header before posting
     * to OSTAR_URL.
     */
    public static final String OSTAR_APP_ID = "YOUR_OSTAR_APP_ID";
    public static final String OSTAR_APP_KEY = "YOUR_OSTAR_APP_KEY";
    public static final String OSTAR_URL = "https://ostar.example/trpc/proxy";

    /**
     * KWDTManager and KWOStarRequester both pass this key to DTSdk.getInstance, so changing it
     * affects the SDK setup and the pair check together.
     */
    public static final String APP_KEY = "YOUR_BEACON_APP_KEY";

    /**
     * Not final, so it can be reassigned at run time; it starts out equal to APP_KEY.
     */
    public static String BEACON_APP_KEY = APP_KEY;

    public static final String KW_OFFLINE = "kw_offline";
    public static final String KW_TIMESTAMP = "kw_timestamp";

    /**
     * The 30001-based codes are reused across groups: SEARCH_FROM, FAV_FROM_TYPE, FAV_TARGET and
     * SEARCH_ENTRANCE all start at 30001. A value is only meaningful together with its field; for
     * example, 30002 is both SEARCH_FROM_HOT and FAV_FROM_TYPE_ALBUM.
     */
    public static final int SEARCH_FROM_DEFAULT = 30001;
    public static final int SEARCH_FROM_HOT = 30002;
    public static final int SEARCH_FROM_HISTORY = 30003;
    public static final int SEARCH_FROM_ASSOCIATE = 30004;
    public static final int SEARCH_FROM_USER = 30005;

    /**
     * Failure is -1, so a non-zero result cannot be taken as success; only 1 means success.
     */
    public static final int SEARCH_RESULT_EMPTY = 0;
    public static final int SEARCH_RESULT_SUCCESS = 1;
    public static final int SEARCH_RESULT_FAILED = -1;

    public static final int PLAY_DEVICE_LOUDSPEAKER = 1;
    public static final int PLAY_DEVICE_BLUETOOTH = 2;
    public static final int PLAY_DEVICE_EARPHONES = 3;

    public static final int FAV_FROM_TYPE_SONGLIST = 30001;
    public static final int FAV_FROM_TYPE_ALBUM = 30002;
    public static final int FAV_FROM_TYPE_ARTIST = 30003;
    public static final int FAV_FROM_TYPE_BILLBOARD = 30004;
    public static final int FAV_FROM_TYPE_RADIO = 30005;

    public static final int FAV_TARGET_MY_COLLECTION = 30001;
    public static final int FAV_TARGET_MY_SUBSCRIBE = 30002;
    public static final int FAV_TARGET_MY_SONGLIST = 30003;

//    收藏类型 fav_type    1：歌曲；2：歌单；3：专辑；4：视频；5：歌手；
    public static final int FAV_TYPE_MUSIC = 1;
    public static final int FAV_TYPE_SONGLIST = 2;
    public static final int FAV_TYPE_ALBUM = 3;
    public static final int FAV_TYPE_VIDEO = 4;
    public static final int FAV_TYPE_ARTIST = 5;

//    播放模式 1：单曲循环；2：列表顺序循环；3：列表随机循环
    public static final int PLAY_MODE_SINGLE_CIRCLE = 1;
    public static final int PLAY_MODE_ALL_ORDER = 2;
    public static final int PLAY_MODE_ALL_RANDOM = 3;

//    1：自动登录；2：手动登录
    public static final int LOGIN_MODE_AUTO = 1;
    public static final int LOGIN_MODE_MANUAL = 2;

//    1：酷我账号；2：微信；3：QQ；4：手机号一键登录；
    public static final int LOGIN_TYPE_OTHER = 0;
    public static final int LOGIN_TYPE_KW = 1;
    public static final int LOGIN_TYPE_WX = 2;
    public static final int LOGIN_TYPE_QQ = 3;
    public static final int LOGIN_TYPE_MOBILE = 4;
    public static final int LOGIN_TYPE_SINA = 5;

    public static final int SEARCH_ENTRANCE_OTHER = 0;
    public static final int SEARCH_ENTRANCE_MAIN = 30001;
    public static final int SEARCH_ENTRANCE_ARTIST = 30002;
    public static final int SEARCH_ENTRANCE_WEEX = 30003;

    /**
     * Codes rise with bitrate across formats, so comparing two codes compares their rates; for
     * example, 7 (MP3_128K) is below 8 (AAC_192K). 0 is the fallback, and the lossless FLAC and
     * APE take the top two codes.
     */
    public static final int BITRATE_OTHER = 0;
    public static final int BITRATE_AAC_24K = 1;
    public static final int BITRATE_AAC_48K = 2;
    public static final int BITRATE_AAC_96K = 3;
    public static final int BITRATE_WMA_96K = 4;
    public static final int BITRATE_OGG_96K = 5;
    public static final int BITRATE_WMA_128K = 6;
    public static final int BITRATE_MP3_128K = 7;
    public static final int BITRATE_AAC_192K = 8;
    public static final int BITRATE_OGG_192K = 9;
    public static final int BITRATE_MP3_192K = 10;
    public static final int BITRATE_MP3_320K = 11;
    public static final int BITRATE_FLAC = 12;
    public static final int BITRATE_APE = 13;

    //    1音乐  2节目
    public static final int AUDIO_TYPE_MUSIC = 1;
    public static final int AUDIO_TYPE_PROGRAM = 2;

//    1在线  2缓存  3下载
    public static final int AUDIO_SOURCE_ONLINE = 1;
    public static final int AUDIO_SOURCE_CACHE = 2;
    public static final int AUDIO_SOURCE_DOWNLOAD = 3;
    /**
     * 4 marks local files, beyond the online, cache and download sources listed above.
     */
    public static final int AUDIO_SOURCE_LOCAL = 4;
}
