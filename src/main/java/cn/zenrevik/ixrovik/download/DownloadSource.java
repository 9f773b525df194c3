package cn.zenrevik.ixrovik.download;

/**
 * Where a chapter task of the older download screens comes from: a user download or the play
 * cache.
 */
public enum DownloadSource {
    Download,
    Cache
}
