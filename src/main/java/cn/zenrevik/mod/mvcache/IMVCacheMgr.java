package cn.zenrevik.mod.mvcache;

import java.util.List;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * The MV cache module: finds the play url of an MV (a downloaded or cached local file, or an
 * online url streamed through a local caching proxy), keeps the cache files, saves a cached MV to
 * the downloads and prefetches the next videos. Results are sent on ObserverType.OBSERVER_MVCACHE.
 */
public interface IMVCacheMgr extends UserInfoSource {

    /** Asks for the play url of mv in the given quality. */
    void asyncRequestMVPlayUrl(Music mv, String quality);

    void asyncRequestMVPlayUrl(String url);

    /** Plays a third-party MV url, cached under rid. */
    void asyncRequestMVPlayUrl(String uri, long rid, String quality);

    void continueRequestMVPlayUrl(Music music, String quality, long position);

    void cancelRequestMVPlayUrl();

    void cancelRequestExtMVPlayUrl();

    /** The user dragged the progress. */
    void breakCacheFile();

    boolean canDragProcess();

    /** Starts saving the MV now playing to the downloads. */
    boolean startDownCacheFile(Music music, String quality);

    boolean canDownCacheFile();

    boolean isPlayLocal();

    /** Stops saving the MV to the downloads. */
    boolean breakDownMVFile(Music music, String quality);

    /** Plays the MV again and saves it to the downloads while it plays. */
    void rePlayAndDownMv(Music mv, String quality);

    /** The MV is no longer to be cached. */
    boolean cancelCacheMvById(Music mv);

    boolean isCacheing();

    boolean isDownedMVFile();

    boolean isDowningMVFile();

    boolean nowPlayUriIsLocalCacheFile();

    boolean deleteNowPlayUriLocalCacheFile();

    /** Deletes the cache or download file of mv in quality if it is damaged. */
    void checkCacheFileIsValid(Music mv, String quality);

    /** Path of the fully cached file of music in quality, null when there is none. */
    String getCachedMvFile(Music music, String quality);

    void clearMvCacheFiles();

    int getMvCacheFileTotalSize();

    /** The MvResource ordinal of the best cached quality, -1 when none is cached. */
    int hasCacheFile(Music music);

    boolean hasAnyCacheFile(Music music);

    boolean hasCacheFile(Music music, String quality);

    /** Stops the cache proxy and forgets the MV now playing. */
    void closeCacheProxyWork();

    void setCacheProgressListener(IMVCacheProgressListener listener);

    /** Prefetches the beginning of the next videos of the list. */
    void prefetchNextVideo(List<BaseQukuItem> itemList);

    /** The real (remote) url of the MV now playing. */
    String getRealUrl();

    /** Deletes cache files not used for a long time. */
    void autoClearOldCacheFiles();

    /** Path of the fully cached file of the MV rid in quality, null when there is none. */
    default String getCachedFilePath(long rid, String quality) {
        Music music = new Music();
        music.rid = rid;
        return getCachedMvFile(music, quality);
    }

    /** Frees what the cache holds: the cache proxy and the MV now playing. */
    default void clear() {
        closeCacheProxyWork();
    }
}
