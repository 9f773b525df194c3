package cn.zenrevik.mod.mvcache.cache;

/**
 * Hears what the cache filter does with the cache file of the MV streamed through the proxy.
 */
public interface IHttpCacheDownloadListener {

    /** A new cache file was started. */
    void startCacheFile(CacheFilterNode node);

    /** The cache file now holds usePercent of the MV. */
    void downloadCacheProcess(CacheFilterNode node, int usePercent);

    /** An old cache file of oldFileSize bytes is continued. */
    void loadOldCacheFile(CacheFilterNode node, long oldFileSize);

    void downloadCacheFailed(CacheFilterNode node, Exception ex);

    /** The cache file was closed; it is complete when its size equals the content size. */
    void endCacheFile(CacheFilterNode node);

    /** Caching was given up. */
    void breakDownloadCacheFile(CacheFilterNode node);
}
