package app.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.util.List;

/**
 * 收费行为处理接口
 *
 * <p>定义了 VIP、购买、下载等相关操作的接口
 */
public interface MusicPayHandler {
    // ── 操作模式常量 ──────────────────────────────────
    int MODE_PLAY = 1;
    /**
     * MODE_* values are the int mode argument of canBatchDownload and checkBatchPay. They start at
     * 1, so 0 matches no mode.
     */
    int MODE_DOWNLOAD = 2;
    int MODE_EXPORT = 3;
    int MODE_ADD_LIST = 4;
    int MODE_FAVORITE = 5;

    /**
     * 判断列表是否可以批量下载
     *
     * @param musicList 音乐列表
     * @param mode 操作模式
     */
    boolean canBatchDownload(List<Music> musicList, int mode);

    /**
     * 下载歌单
     *
     * @param musicList 歌单
     * @param pos 位置
     * @param order 顺序
     * @param isRandom 是否随机
     * @param quality 音质
     */
    boolean downloadMusicList(MusicList musicList, int pos, int order, boolean isRandom, DownloadProxy.Quality quality);

    /**
     * 批量操作前置检查
     *
     * @param musicList 音乐列表
     * @param mode 操作模式
     * @param needConfirm 是否需要弹窗确认
     */
    boolean checkBatchPay(List<Music> musicList, int mode, boolean needConfirm);

    /**
     * 批量下载弹窗
     *
     * @param name 名称
     * @param musicList 音乐列表
     * @param quality 音质
     * @param needBuy 是否需要购买
     */
    void showBatchDownloadDialog(String name, List<Music> musicList, DownloadProxy.Quality quality, boolean needBuy);

    /**
     * 根据类型执行下载
     *
     * @param type 类型
     * @param extra 音乐列表
     * @param quality 下载音质
     */
    void downloadByType(int type, List<Music> extra, DownloadProxy.Quality quality);

    /**
     * 单首歌曲收费检查
     *
     * @param extra 歌曲
     * @param needPlay 是否需要播放权限
     * @param type 触发类型
     */
    boolean checkSinglePay(Music extra, boolean needPlay, int type);

    /** 单首下载 */
    void downloadSingle(Music music, DownloadProxy.Quality quality);

    /**
     * 显示付费引导弹窗
     *
     * @param extra 歌曲
     * @param needPlay 是否需要播放权限
     * @param type 触发类型
     * @param needConfirm 是否需要弹窗确认
     */
    boolean showPayDialog(Music extra, boolean needPlay, int type, boolean needConfirm);

    /**
     * Takes one Music. The batch checks above take a List<Music> together with a mode.
     */
    boolean isPayable(Music music);

    /**
     * 单首收藏
     *
     * @param extra 歌曲
     * @param quality 品质
     * @param listener 回调
     */
    int addFavorite(Music extra, DownloadProxy.Quality quality, MineUtility.OnFavoriteMusicListener listener);

    /**
     * 添加到列表
     *
     * @param title 标题
     * @param list 歌曲列表
     * @param quality 品质
     * @param listener 回调
     */
    void addToList(String title, List<Music> list, DownloadProxy.Quality quality, MineUtility.AddToListListener listener);

    /**
     * 单首播放
     *
     * @param music 歌曲对象
     * @param quality 品质
     * @param isPrepared 是否已准备好
     */
    void playSingle(Music music, DownloadProxy.Quality quality, boolean isPrepared);

    /**
     * 品质变更通知
     *
     * @param quality 品质
     */
    void notifyQualityChanged(DownloadProxy.Quality quality);

    /**
     * 单首是否可播放
     *
     * @param extra 歌曲
     * @param needDownload 是否需要下载权限
     * @param type 触发类型
     */
    boolean canPlaySingle(Music extra, boolean needDownload, int type);

    /**
     * 批量下载
     *
     * @param musicList 音乐列表
     * @param quality 音质
     */
    void downloadBatch(List<Music> musicList, DownloadProxy.Quality quality);

    /**
     * Declared without a doc comment. Implementations must return a boolean for a single Music,
     * like isPayable.
     */
    boolean isFreeSong(Music music);

    /**
     * kind is a PayConstants.OperationKind, while checkSinglePay, showPayDialog and canPlaySingle
     * take a plain int type.
     */
    boolean checkPayAction(Music music, DownloadProxy.Quality quality, PayConstants.OperationKind kind);

    /** 下载权限检查 */
    boolean checkDownloadPermission(String action, String playlistName, List<Music> musicList, DownloadProxy.Quality quality);

    /** 批量播放 */
    void playBatch(List<Music> musicList, DownloadProxy.Quality quality);
}
