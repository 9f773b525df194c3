package cn.zenrevik.ixrovik.download;

/**
 * How a chapter file of the older download screens is stored: as a download or as play cache.
 */
public enum StorageType {
    Download,
    Cache
}
