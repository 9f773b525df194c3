package cn.zenrevik.mod.mvcache.cache;

import java.io.File;

import cn.zenrevik.base.bean.Music;

/**
 * Writes what the cache proxy streams to the player into the MV's cache file: an unfinished file
 * while it grows, a finished file once the whole MV is in it.
 */
public interface IHttpCacheFilter {

    /** The MV and quality whose stream is cached from now on. */
    void setMvInfo(Music mv, String quality);

    /** The unfinished cache file of mv, null when there is none. */
    File getOldCacheFile(Music mv);

    /** The finished cache file of mv, null when there is none. */
    File getFinishedCacheFile(Music mv);

    /** Starts a new cache file with the first bytes (may be null) of an MV of duration bytes. */
    void createCacheFile(Music mv, byte[] data, long duration);

    void appendCacheToFile(Music mv, byte[] data, int size);

    /** Continues the unfinished cache file from byte curPos. */
    void loadCacheFileToAppend(Music mv, int curPos, long duration);

    /** Closes the cache file, which stays unfinished. */
    void saveUnfinishCacheFile(Music mv);

    /** Closes the cache file and marks it finished. */
    void saveFinishCacheFile(Music mv);

    /** Closes everything; the filter is not used again. */
    void destoryFilter();
}
