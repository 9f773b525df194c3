package app.vip.charge;

/**
 * 付费相关常量定义
 *
 * <p>包括费用类型、操作类型、资源类型、弹窗标识等枚举，以及若干返回码常量。
 */
public class PayConstants {

    // ── 费用类型常量 ──────────────────────────────────────────────────────────────
    public static final String VIP_FEE_TYPE = "vip";
    public static final String SONG_FEE_TYPE = "song";
    public static final String ALBUM_FEE_TYPE = "album";

    // ── 操作行为枚举 ────────────────────────────────────────────────────────────

    /** 用户操作行为类型 */
    public enum OperationKind {
        SINGLE_DOWNLOAD, // 单首下载
        BATCH_DOWNLOAD, // 批量下载
        SINGLE_LISTEN, // 单首播放/试听
        BATCH_LISTEN, // 批量播放/试听
        SINGLE_ADD_LIST, // 单首添加到歌单
        BATCH_ADD_LIST, // 批量添加到歌单
        SINGLE_FAVORITE_MUSIC, // 单首收藏
        BATCH_COLLECT_LIST, // 批量收藏
        AUTO_PLAY_CHECK_HAS_CACHE, // 自动播放检查（有缓存）
        AUTO_PLAY_CHECK_NO_CACHE, // 自动播放检查（无缓存）
        MUSIC_AUTO_DOWNLOAD, // 自动下载
        MUSIC_CLICK_DOWNLOAD, // 点击下载
        SINGLE_INTERCUT, // 单首插播
        BATCH_INTERCUT, // 批量插播
        EXPORT, // 导出
        SINGLE_PAY, // 单首付费
        IXROVIK_PAY, // 听书付费
    }

    /** 用户使用类型（资源的使用方式） */
    public enum UsageKind {
        /**
         * logFeeDetail picks DOWNLOAD for download view types and PLAY for every other view type,
         * so EXPORT is never chosen there.
         */
        PLAY, // 播放
        DOWNLOAD, // 下载
        EXPORT, // 导出
    }

    /** 操作目标资源类型 */
    public enum ResourceKind {
        SONG, // 歌曲
        ALBUM, // 专辑
        VIP // VIP 权益
    }

    /** 音乐资源类型 */
    public enum FeeState {
        VIP, // VIP 资源
        ALBUM, // 专辑资源
        SONG, // 歌曲资源
        FREE, // 免费资源
        VIP_BUY,
        SONG_BUY,
        ALBUM_BUY,
        SONG_VIP,
        ALBUM_VIP,
    }

    /** 付费行为类型 */
    public enum PayAction {
        PAY, // 购买
        /**
         * logFeeDetail passes OPEN_VIP or UPGRADE_VIP to PayRuleHelper.getVipPopupInfo; no other
         * value is passed there.
         */
        OPEN_VIP, // 开通 VIP 会员
        UPGRADE_VIP, // 升级 VIP 会员
        RENEW_VIP, // 续费 VIP 会员
        DOWNLOAD, // 下载
        ALBUM, // 专辑
    }

    public enum QualityLevel {
        F,
        S,
        H,
        L,
    }

    // ── 弹窗标识 ID ──────────────────────────────────────────────────────────────

    /** 弹窗标识 */
    public enum PopId {
        // 单首播放
        PLAY_SINGLE_ALBUM,
        PLAY_SINGLE_SONG,
        PLAY_SINGLE_OPEN_VIP,
        PLAY_SINGLE_UPGRADE_VIP,
        PLAY_SINGLE_RENEW_VIP,

        // 批量播放
        PLAY_BATCH_BUY,
        PLAY_BATCH_OPEN_VIP,
        PLAY_BATCH_UPGRADE_VIP,
        PLAY_BATCH_RENEW_VIP,

        // 单首下载
        DOWNLOAD_SINGLE_ALBUM,
        DOWNLOAD_SINGLE_SONG,
        DOWNLOAD_SINGLE_OPEN_VIP,
        DOWNLOAD_SINGLE_UPGRADE_VIP,
        DOWNLOAD_SINGLE_RENEW_VIP,

        // 批量下载
        DOWNLOAD_BATCH_BUY,
        DOWNLOAD_BATCH_OPEN_VIP,
        DOWNLOAD_BATCH_UPGRADE_VIP,
        DOWNLOAD_BATCH_RENEW_VIP,

        /**
         * PayTrackLogger writes PopId constants into log text by their enum name. Renaming
         * FREE_BE_*, ONLY_OPEN_VIP, ONLY_RENEW_VIP, NEW_RENEW_VIP, TWICE_POP or VIP_TO_MUSICPAY
         * changes the logged POP_ID value.
         */
        ONLY_OPEN_VIP,
        ONLY_UPGRADE_VIP,
        ONLY_RENEW_VIP,
        ONLY_BUY_ALBUM,
        NEW_RENEW_VIP,
        TWICE_POP,
        VIP_TO_MUSICPAY,
        FREE_BE_IS_FREE,
        FREE_BE_IS_BUYED,
        FREE_BE_IS_COST
    }

    /**
     * Return codes. CODE_NONE is the only zero value; the others are distinct and nonzero.
     */
    public static final int CODE_NONE = 0;

    public static final int CODE_NEED_PAY = 102;

    public static final int CODE_NEED_VIP = 103;

    public static final int CODE_NEED_BUY = 104;

    public static final int CODE_SPECIAL = 201;
}
