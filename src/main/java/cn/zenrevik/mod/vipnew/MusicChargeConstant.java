package cn.zenrevik.mod.vipnew;

/**
 * These int and String constants are compile-time constants, so Java copies their values into
 * every class that reads them. After changing a value, recompile those classes as well.
 */
public class MusicChargeConstant {

    public static final int RESULT_CODE_OK = 0;      //结果码：可以播放
    public static final int RESULT_CODE_ALBUM = 104; //结果码：需要单买专辑
    public static final int RESULT_CODE_SONG = 103;  //结果码：需要单买歌曲
    public static final int RESULT_CODE_VIP = 102;   //结果码：需要开通包月VIP(包月)或买超级会员服务
    public static final int RESULT_CODE_VIP_NO_ENOUGH = 201;  //结果码：包月次数耗尽，再次购买

    /**
     * The policy names are lowercase, and String.equals is case-sensitive, so "VIP" would not
     * match POLICY_VIP.
     */
    public static final String POLICY_SONG = "song";
    public static final String POLICY_ALBUM = "album";
    public static final String POLICY_VIP = "vip";//收费策略：VIP包括单曲VIP和专享VIP

    /**
     * Reordering constants in any enum here, or inserting one, shifts the ordinal() of later
     * constants and changes the order of values().
     */
    public enum MusicChargeType {
        VIP, //vip包月，包括普通包月或超级包月
        ALBUM, //整张专辑付费
        SONG, //一首歌曲付费
        FREE, //免费歌曲
        VIP_BUY,
        SONG_BUY,
        ALBUM_BUY,
        SONG_VIP,
        ALBUM_VIP
    }

    public enum MusicQualityType {
        F,
        S,
        H,
        L
    }

    /**
     * 音乐付款对话框中的操作选项
     */
    public enum ActionType {
        PAY, //付费
        OPEN_VIP, //开通VIP
        UPGRADE_VIP, //升级VIP
        RENEW_VIP, //续费VIP
        DOWNLOAD,   //去下载
        ALBUM,      //专辑
    }

    /**
     * 音乐付款的入口类型
     */
    public enum MusicChargeEntrance {
        SINGLE_DOWNLOAD,//单曲下载
        BATCH_DOWNLOAD, //批量下载
        SINGLE_LISTEN,  //单曲在线
        BATCH_LISTEN, //批量在线
        SINGLE_ADD_LIST, //单曲加入列表
        BATCH_ADD_LIST,//批量加入列表
        SINGLE_FAVORITE_MUSIC,//单曲收藏
        BATCH_COLLECT_LIST,//批量收藏
        AUTO_PLAY_CHECK_HAS_CACHE, //音乐自动播放检测是否已经付费
        AUTO_PLAY_CHECK_NO_CACHE,//音乐自动播放检测没有付费记录
        MUSIC_AUTO_DOWNLOAD,
        MUSIC_CLICK_DOWNLOAD,
        SINGLE_INTERCUT,//单曲插播
        BATCH_INTERCUT,//批量插播
        EXPORT,//导出
        SINGLE_PAY,
        IXROVIK_PAY
    }

    /**
     * This is a separate type from MusicChargeType. Its SONG, ALBUM and VIP are different
     * constants, so values of the two enums never compare equal.
     */
    public enum MusicChargePayLogType {
        SONG, ALBUM, VIP
    }

    /**
     * 弹出收费对话框的类型
     */
    public enum PopType {
        //播放权限控制
        PLAY_SINGLE_ALBUM, //整张专辑付费
        PLAY_SINGLE_SONG, //单首歌曲付费
        PLAY_SINGLE_OPEN_VIP, //开通vip
        PLAY_SINGLE_UPGRADE_VIP,  //升级vip
        PLAY_SINGLE_RENEW_VIP, //续费vip
        PLAY_BATCH_BUY, //批量购买
        PLAY_BATCH_OPEN_VIP, //开通vip
        PLAY_BATCH_UPGRADE_VIP,  //升级vip
        PLAY_BATCH_RENEW_VIP, //续费vip
        //下载权限控制
        DOWNLOAD_SINGLE_ALBUM, //整张专辑付费
        DOWNLOAD_SINGLE_SONG, //单首歌曲付费
        DOWNLOAD_SINGLE_OPEN_VIP, //开通vip
        DOWNLOAD_SINGLE_UPGRADE_VIP,  //升级vip
        DOWNLOAD_SINGLE_RENEW_VIP, //续费vip
        DOWNLOAD_BATCH_BUY, //批量购买
        DOWNLOAD_BATCH_OPEN_VIP, //开通vip
        DOWNLOAD_BATCH_UPGRADE_VIP,  //升级vip
        DOWNLOAD_BATCH_RENEW_VIP, //续费vip
        //只有开通vip
        ONLY_OPEN_VIP,
        //只有升级vip
        ONLY_UPGRADE_VIP,
        //只有续费vip
        ONLY_RENEW_VIP,
        //只有购买专辑
        ONLY_BUY_ALBUM,
        NEW_RENEW_VIP,
        TWICE_POP,
        VIP_TO_MUSICPAY,
        FREE_BE_IS_FREE,
        FREE_BE_IS_BUYED,
        FREE_BE_IS_COST,
    }

    /**
     * 权限类型
     */
    public enum AuthType {
        PLAY, //播放
        DOWNLOAD, //下载
        EXPORT //导出
    }

}
